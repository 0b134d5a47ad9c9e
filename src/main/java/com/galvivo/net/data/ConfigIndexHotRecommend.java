/*
 * Loads config.index.hotrecommend and keeps its list value as one raw string; load passes null as
 * the fallback, so callers must handle null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigIndexHotRecommend {


    @SerializedName("list")
    private String hotList;


    public static ConfigIndexHotRecommend load() {
        return GlobalConfig.getInstance().getConfig("config.index.hotrecommend", ConfigIndexHotRecommend.class,null);
    }

    public String getHotList() {
        return hotList;
    }
}
