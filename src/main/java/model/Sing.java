/*
 * Realm-stored record of one song or video, holding a title, a singer, local thumbnail and song
 * paths, a URL, a link and a video flag. Its int id is the primary key. RealmSing assigns it from
 * the table's highest id, and copyToRealmOrUpdate matches rows by it. Playlist details point at
 * Sing rows through a link field.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Sing extends RealmObject {
    /**
     * Unique per row, so copyToRealmOrUpdate on a Sing whose id already exists overwrites that row
     * instead of adding a new one.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String singer;
    private String thumbnailPath;
    private String songPath;
    /**
     * Realm stores this as the field isVideo, and its setter is named setIsVideo rather than
     * setVideo.
     */
    private boolean isVideo;
    private String urlSong;
    private String link;

    public Sing() {
    }

    /**
     * id is not set here; it stays 0 until RealmSing.createSing assigns the next free key.
     */
    public Sing(String title, String singer, String thumbnailPath, String songPath, String urlSong, String link, boolean isVideo) {
        this.title = title;
        this.singer = singer;
        this.thumbnailPath = thumbnailPath;
        this.songPath = songPath;
        this.urlSong = urlSong;
        this.link = link;
        this.isVideo = isVideo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrlSong() {
        return urlSong;
    }

    public void setUrlSong(String urlSong) {
        this.urlSong = urlSong;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
