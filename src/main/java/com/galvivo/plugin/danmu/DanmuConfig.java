/*
 * The static fields hold the display settings for all views, and the static setters keep the
 * derived values in step: textSize with fontSize, speedLevel with speed and lineDensity with area.
 * The instance fields describe one playing video, and update() must run after they are set. The
 * request fields hold only what update() copied at that moment, except thirdPartyUrls, which
 * shares the playPaths list.
 */
package com.galvivo.plugin.danmu;

import java.util.ArrayList;

/**
 * Danmaku settings. The display settings (area, speed, alpha, font size) are shared by every view;
 * the per-video fields describe what is playing, and update() turns them into the ids and sources
 * the danmu requests use.
 */
public class DanmuConfig {

    /** Share of the screen used, 0..10 (the setting dialog's scale). */
    public static int area = 10;
    /** Speed setting, 0..10. */
    public static int speed = 5;
    /** Opacity setting, 0..10 (tenths). */
    public static int alpha = 10;
    /** Font size picked in the setting dialog: 14, 16 or 18 (dp). */
    public static int fontSize = 14;
    /**
     * Kept equal to fontSize only by setFontSize, so assigning fontSize directly leaves this value
     * behind.
     */
    public static int textSize = 14;
    /**
     * setSpeed derives this with integer division by 4: speeds 0..3 give 0, 4..7 give 1 and 8..10
     * give 2, so the default of 1 matches speed 5.
     */
    public static int speedLevel = 1;
    /**
     * setArea sets this to the area but never below 1, so an area of 0 still gives 1.
     */
    public static int lineDensity = 10;

    // set by the player for the video that is playing
    /** Most lines shown at once; -1 for no limit (the player sets it). */
    public int maxLines;
    public int dramaId = -1;
    public String dramaName;
    public String dramaTitle;
    public String videoTitle;
    public int episode;
    public ArrayList<String> playPaths = new ArrayList<>();

    // read by the danmu requests
    public int movieId = -1;
    public String movieKey;
    public String movieName;
    public int movieEpisode;
    public ArrayList<String> thirdPartyUrls = new ArrayList<>();
    public long requestRange = 60 * 1000;
    public long showDuration;
    public long refreshInterval;

    public static void setArea(int value) {
        area = value;
        lineDensity = Math.max(1, value);
    }

    public static void setSpeed(int value, boolean fromUser) {
        speed = value;
        speedLevel = value / 4;
    }

    public static void setAlpha(int value, boolean fromUser) {
        alpha = value;
    }

    public static void setFontSize(int value) {
        fontSize = value;
        textSize = value;
    }

    /**
     * Takes the playing video's fields over into the request fields.
     */
    public void update() {
        movieId = dramaId;
        movieName = dramaName;
        movieEpisode = episode;
        // Joins id and episode with an underscore: dramaId 12 and episode 3 give "12_3", and with
        // no drama set the key starts with "-1_".
        movieKey = dramaId + "_" + episode;
        // The list is shared, not copied, so later changes to playPaths show in thirdPartyUrls. A
        // null playPaths gives a fresh empty list, so update never leaves this field null.
        thirdPartyUrls = playPaths == null ? new ArrayList<>() : playPaths;
    }
}
