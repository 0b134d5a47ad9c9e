/*
 * Holds an enable flag and an API URL from config.bbs.setting; load passes null as the fallback,
 * so callers must handle a null result.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigBbsSetting {


    @SerializedName("enable")
    private Boolean enable = false;


    @SerializedName("apiUrl")
    private String apiUrl;

    public static ConfigBbsSetting load(){
         return GlobalConfig.getInstance().getConfig("config.bbs.setting",ConfigBbsSetting.class,null);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public Boolean getEnable() {
        return enable;
    }


}
