/*
 * Holds two string lists, "urls" and "ids", read from the "config.web.blocks.config" settings.
 */
package com.galvivo.config;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigWebBlockConfig {
    @SerializedName("urls")
    private List<String> urls;
    @SerializedName("ids")
    private List<String> ids;

    public static ConfigWebBlockConfig load() {
        // Unlike ConfigAppBase.read, passes null rather than a default instance as the third
        // argument.
        return GlobalConfig.getInstance().getConfig("config.web.blocks.config", ConfigWebBlockConfig.class, null);
    }

    public List<String> getIds() {
        return ids;
    }

    public List<String> getUrls() {
        return urls;
    }
}
