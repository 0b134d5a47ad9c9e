/*
 * Loads config.index.searchrecommend and keeps its list value as one raw string; the null fallback
 * means callers must handle a null result.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigIndexSearchRecommend {


    @SerializedName("list")
    private String recommendList;


    public static ConfigIndexSearchRecommend load() {
        return GlobalConfig.getInstance().getConfig("config.index.searchrecommend", ConfigIndexSearchRecommend.class, null);
    }

    public String getRecommendList() {
        return recommendList;
    }
}
