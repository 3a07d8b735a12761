/*
 * Holds the string keys under which the player service and its callers put and read intent extras,
 * so both sides of each intent agree on names.
 */
package utils;

public class BundlesExtras {
    public static final String KEY = "key";

    public static final String USERNAME = "userName";
    public static final String SING_PATH = "path";
    public static final String IS_PLAY = "isPlay";
    public static final String DURATION = "duration";
    public static final String SING_ID = "singId";
    public static final String PLAYLIST_ID = "playlistId";
    public static final String PLAYLIST_NAME = "playlistName";
    public static final String IS_FIRST = "isFirst";
}
