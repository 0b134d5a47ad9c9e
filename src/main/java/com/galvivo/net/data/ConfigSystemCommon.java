/*
 * General settings from config.system.common: a free-watch block, pad-compatibility and search
 * flags, and a download play type. load falls back to a new instance, where both flags start true,
 * the type is 0 and freeWatch is null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigSystemCommon {


    /**
     * Null whenever the key is absent, so check getFreeWatch before calling getFreeClose.
     */
    @SerializedName("freeWatch")
    private FreeWatchBean freeWatch;

    @SerializedName("isCompatPad")
    private boolean compatPad = true;

    @SerializedName("searchEnable")
    private boolean searchEnable = true;

    @SerializedName("downloadPlayType")
    private int downloadPlayType = 0;

    public static ConfigSystemCommon load(){
        return GlobalConfig.getInstance().getConfig("config.system.common",ConfigSystemCommon.class,new ConfigSystemCommon());
    }


    public FreeWatchBean getFreeWatch() {
        return freeWatch;
    }

    public int getDownloadPlayType() {
        return downloadPlayType;
    }

    public boolean isCompatPad() {
        return compatPad;
    }

    public boolean isSearchEnable() {
        return searchEnable;
    }

    public static class FreeWatchBean {
        @SerializedName("freeClose")
        private int freeClose;

        public int getFreeClose() {
            return freeClose;
        }
    }
}
