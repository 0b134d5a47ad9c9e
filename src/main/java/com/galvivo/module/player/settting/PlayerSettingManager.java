/*
 * Keeps per-video player settings (mirror mode, aspect ratio, source, speed, skip head and tail)
 * in an in-memory map keyed by video id. Every setter and getter works on the entry for the video
 * id last passed to setVideoId. Entries are created on first access from
 * PlayerSetting.createDefault, so a read never meets a missing entry. Mirror mode and aspect ratio
 * keep both a base value and a user-chosen value, and reads prefer the user-chosen one. Skip head
 * and tail are also written to MMKV under a per-video key, and reads reload them from there, so
 * they outlive the in-memory map.
 */
package com.galvivo.module.player.settting;

import android.util.Log;

import com.galvivo.player.setting.PlayerSetting;
import com.galvivo.utils.global.MMKVTools;

import java.util.HashMap;

public class PlayerSettingManager {
    /**
     * Maps each video id to its settings; the shown code adds entries but never removes them.
     */
    private HashMap<String, PlayerSetting> settings = new HashMap<>();
    /**
     * The current video. It must be set before the setters and getters run, otherwise they all
     * share the entry stored under the null key, which HashMap permits.
     */
    private String videoId;

    private PlayerSettingManager() {

    }

    /**
     * Creates and stores a default entry on first use, so repeated calls with one id return the
     * same object and field writes on it persist.
     */
    private PlayerSetting getPlayerSetting(String videoId) {
        Log.d("PlayerSettingManager", "getPlayerSetting videoId= " + videoId);
        PlayerSetting playerSetting;
        if (settings.containsKey(videoId)) {
            playerSetting = settings.get(videoId);
        } else {
            playerSetting = PlayerSetting.createDefault();
            settings.put(videoId, playerSetting);
        }
        return playerSetting;
    }

    /**
     * Joined with "##" and the video id to form the MMKV key; video "42" gives
     * "skip_head_duration##42", and a null id gives "skip_head_duration##null".
     */
    public static String skipHeadKey = "skip_head_duration";
    public static String skipTailKey = "skip_tail_duration";

    private static PlayerSettingManager instance;

    public static PlayerSettingManager getInstance() {
        // Creation runs under the class lock, so concurrent first callers still share one
        // instance.
        synchronized (PlayerSettingManager.class) {
            if (instance == null) {
                instance = new PlayerSettingManager();
            }
        }
        return instance;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /*===================setter========================*/

    public void setMirrorMode(int mode, boolean fromUser) {
        Log.d("PlayerSettingManager", "setMirrorMode = " + mode);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.mirrorMode = mode;
        // Only user-initiated changes update the override that getMirrorMode prefers; other
        // changes update just the base value.
        if (fromUser) {
            playerSetting.mirrorModeFromUser = mode;
        }
    }

    public void setAspectRatio(int ratio, boolean fromUser) {
        Log.d("PlayerSettingManager", "setAspectRatio = " + ratio);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.aspectRatio = ratio;
        if (fromUser) {
            playerSetting.aspectRatioFromUser = ratio;
        }
    }

    public void setSourceCn(String sourceCn) {
        Log.d("PlayerSettingManager", "setSourceCn = " + sourceCn);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.sourceCn = sourceCn;
    }

    public void setPlaySpeed(float playSpeed) {
        Log.d("PlayerSettingManager", "setPlaySpeed = " + playSpeed);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.playSpeed = playSpeed;
    }

    public void setSkipTail(int skipTail) {
        Log.d("PlayerSettingManager", "setSkipTail = " + skipTail);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.skipTail = skipTail;
        // Written to MMKV as well as memory; getSkipTail reads it back from there.
        MMKVTools.getInstance().putInt(skipTailKey + "##" + videoId, skipTail);
    }

    public void setSkipHead(int skipHead) {
        Log.d("PlayerSettingManager", "setSkipHead = " + skipHead);
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        playerSetting.skipHead = skipHead;
        MMKVTools.getInstance().putInt(skipHeadKey + "##" + videoId, skipHead);
    }


    /*===================getter方法============================*/


    public int getMirrorMode() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.mirrorMode = " + playerSetting.mirrorMode);
        Log.d("PlayerSettingManager", "setting.mirrorModeFromUser = " + playerSetting.mirrorModeFromUser);
        int mirrorMode = playerSetting.mirrorMode;
        // A user value of -1 means no user choice, so the base value wins. With base 0 and user 1
        // the result is 1; with base 0 and user -1 it is 0.
        if (playerSetting.mirrorModeFromUser != -1) {
            mirrorMode = playerSetting.mirrorModeFromUser;
        }
        Log.d("PlayerSettingManager", "setting.mirrorMode = " + mirrorMode);
        return mirrorMode;
    }

    public int getSkipHead() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.skipHead = " + playerSetting.skipHead);
        // -1 is the "nothing stored" default. Any stored value overwrites the in-memory field
        // before it is returned, so MMKV takes precedence.
        int skip_head_duration = MMKVTools.getInstance().getInt(skipHeadKey + "##" + videoId, -1);
        if (skip_head_duration != -1) {
            playerSetting.skipHead = skip_head_duration;
        }
        return playerSetting.skipHead;
    }

    public int getSkipTail() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        int skip_tail_duration = MMKVTools.getInstance().getInt(skipTailKey + "##" + videoId, -1);
        if (skip_tail_duration != -1) {
            playerSetting.skipTail = skip_tail_duration;
        }
        Log.d("PlayerSettingManager", "setting.skipTail = " + playerSetting.skipTail);
        return playerSetting.skipTail;
    }

    public String getSourceCn() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.sourceCn = " + playerSetting.sourceCn);
        return playerSetting.sourceCn;
    }

    public int getAspectRatio() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.aspectRatio = " + playerSetting.aspectRatio);
        Log.d("PlayerSettingManager", "setting.aspectRatioFromUser = " + playerSetting.aspectRatioFromUser);
        int aspectRatio = playerSetting.aspectRatio;
        // Same rule as getMirrorMode: a user-chosen ratio other than -1 overrides the base ratio.
        if (playerSetting.aspectRatioFromUser != -1) {
            aspectRatio = playerSetting.aspectRatioFromUser;
        }
        Log.d("PlayerSettingManager", "setting.aspectRatio = " + aspectRatio);
        return aspectRatio;
    }

    public float getPlaySpeed() {
        PlayerSetting playerSetting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager", "setting.playSpeed = " + playerSetting.playSpeed);
        return playerSetting.playSpeed;
    }


}
