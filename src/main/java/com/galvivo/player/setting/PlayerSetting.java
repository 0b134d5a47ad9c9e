/*
 * Holds one video's menu choices as plain public fields. createDefault fills in the starting
 * values, and each app-set choice that has a FromUser twin keeps that twin at -1 until the user
 * picks.
 */
package com.galvivo.player.setting;

/**
 * Player settings of one video. The "FromUser" values are -1 until the user picks one, and then
 * win over the values set by the app.
 */
public class PlayerSetting {

    public int aspectRatio;
    public int aspectRatioFromUser;
    public int mirrorMode;
    public int mirrorModeFromUser;
    /**
     * Multiplier on playback rate; 1.0 is normal speed.
     */
    public float playSpeed;
    public int skipHead;
    public int skipTail;
    public String sourceCn;

    /**
     * Fill aspect (3), no mirror (1), normal speed and no skipping, as the player menu starts.
     */
    public static PlayerSetting createDefault() {
        // Each call makes a new object, so callers can change one video's settings without
        // affecting another's; sourceCn is left null.
        PlayerSetting setting = new PlayerSetting();
        setting.aspectRatio = 3;
        setting.aspectRatioFromUser = -1;
        setting.mirrorMode = 1;
        setting.mirrorModeFromUser = -1;
        setting.playSpeed = 1.0f;
        setting.skipHead = 0;
        setting.skipTail = 0;
        return setting;
    }
}
