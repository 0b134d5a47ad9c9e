/*
 * Typed view of the "config.app.base" settings, fetched through GlobalConfig with a default
 * instance supplied.
 */
package com.galvivo.config;

import com.google.gson.annotations.SerializedName;
import com.galvivo.annotation.NotProguard;
import com.galvivo.global.GlobalConfig;

@NotProguard
public class ConfigAppBase {
    public static ConfigAppBase read() {
        // Passes a new instance, whose crashEnable is false, as the third argument to getConfig.
        return GlobalConfig.getInstance().getConfig("config.app.base", ConfigAppBase.class, new ConfigAppBase());
    }

    /**
     * Gson fills this from the "crashEnable" JSON key.
     */
    @SerializedName("crashEnable")
    private boolean crashEnable = false;

    public ConfigAppBase() {
    }

    public boolean isCrashEnable() {
        return crashEnable;
    }

    public void setCrashEnable(boolean crashEnable) {
        this.crashEnable = crashEnable;
    }
}
