/*
 * Data object for one performance entry parsed by Gson, where each annotated field takes the JSON
 * key named in its annotation, such as "cover_url" or "video_media_mp4_url". Besides the six feed
 * values it carries a key string and a seed flag. The six-argument constructor leaves these at
 * null and false, and only their setters change them.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class Performance {
    /**
     * Gson fills these private fields directly by reflection, so parsing does not go through the
     * setters.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("cover_url")
    private String cover_url;

    @SerializedName("web_url")
    private String web_url;

    @SerializedName("video_media_url")
    private String video_media_url;

    @SerializedName("video_media_mp4_url")
    private String video_media_mp4_url;

    /**
     * This field has no annotation, so Gson reads and writes it under its own field name, key.
     */
    private String key;
    /**
     * Stays false whenever it is absent from the JSON or never set through setSeed.
     */
    private boolean seed;

    public Performance() {
    }

    public Performance(String type, String title, String cover_url, String web_url, String video_media_url, String video_media_mp4_url) {
        this.type = type;
        this.title = title;
        this.cover_url = cover_url;
        this.web_url = web_url;
        this.video_media_url = video_media_url;
        this.video_media_mp4_url = video_media_mp4_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getVideo_media_url() {
        return video_media_url;
    }

    public void setVideo_media_url(String video_media_url) {
        this.video_media_url = video_media_url;
    }

    public String getVideo_media_mp4_url() {
        return video_media_mp4_url;
    }

    public void setVideo_media_mp4_url(String video_media_mp4_url) {
        this.video_media_mp4_url = video_media_mp4_url;
    }

    public boolean isSeed() {
        return seed;
    }

    public void setSeed(boolean seed) {
        this.seed = seed;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
