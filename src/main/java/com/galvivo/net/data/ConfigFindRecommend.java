/*
 * Holds one string from the JSON key list; it has no loader.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class ConfigFindRecommend {


    @SerializedName("list")
    private String recommendList;

    public String getRecommendList() {
        return recommendList;
    }
}
