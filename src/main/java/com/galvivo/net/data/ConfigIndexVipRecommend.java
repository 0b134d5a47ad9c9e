/*
 * Loads config.index.viprecommend and keeps its list value as one raw string; load passes null as
 * the fallback, so callers must handle null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigIndexVipRecommend {



    @SerializedName("list")
    private String vipList;

    public String getVipList() {
        return vipList;
    }

    public static ConfigIndexVipRecommend load(){
        return GlobalConfig.getInstance().getConfig("config.index.viprecommend", ConfigIndexVipRecommend.class,null);
    }
}
