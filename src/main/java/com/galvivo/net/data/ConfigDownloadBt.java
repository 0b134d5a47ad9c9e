/*
 * Download settings read from config.download.bt: four int values and two flags. load falls back
 * to the object built by GCDefaultConst.createDownloadConfig. The public setters allow the values
 * to be filled in or changed from code.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.GCDefaultConst;

public class ConfigDownloadBt {

    @SerializedName("minSize")
    private int minSize;


    @SerializedName("torrentTime")
    private int torrentTime;

    @SerializedName("playTime")
    private int playTime;


    @SerializedName("priorityPlay")
    private int priorityPlay;


    /**
     * Starts true, unlike the other fields, so a constructed instance reports true until the JSON
     * key forceThunder sets it false.
     */
    @SerializedName("forceThunder")
    private boolean forceThunder = true;


    /**
     * Defaults to false and is also writable through setThunderEnable, so after such a call its
     * value can differ from the stored config.
     */
    @SerializedName("thunderEnable")
    private boolean thunderEnable;

    public static ConfigDownloadBt load(){
        return GlobalConfig.getInstance().getConfig("config.download.bt",ConfigDownloadBt.class, GCDefaultConst.createDownloadConfig());
    }


    public boolean isForceThunder() {
        return forceThunder;
    }

    public boolean isThunderEnable() {
        return thunderEnable;
    }

    public void setThunderEnable(boolean thunderEnable) {
        this.thunderEnable = thunderEnable;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getPriorityPlay() {
        return priorityPlay;
    }

    public int getTorrentTime() {
        return torrentTime;
    }



    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPriorityPlay(int priorityPlay) {
        this.priorityPlay = priorityPlay;
    }

    public void setTorrentTime(int torrentTime) {
        this.torrentTime = torrentTime;
    }
}
