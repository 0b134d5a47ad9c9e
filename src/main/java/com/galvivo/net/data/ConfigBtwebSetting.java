/*
 * Maps config.btweb.setting.v2 into a list of search-site entries and a list of regex strings;
 * load passes null as the fallback, so callers must handle a null result.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigBtwebSetting {
    @SerializedName("btSearch")
    private List<BtSearchBean> btSearchList;

    /**
     * Plain strings; nothing here compiles or validates them as patterns.
     */
    @SerializedName("superRegex")
    private List<String> superRegexList;


    public static ConfigBtwebSetting load(){
        return GlobalConfig.getInstance().getConfig("config.btweb.setting.v2",ConfigBtwebSetting.class,null);
    }

    public List<BtSearchBean> getBtSearchList() {
        return btSearchList;
    }

    public List<String> getSuperRegexList() {
        return superRegexList;
    }

    /**
     * One search site with a title, a URL and the enable and keyEncode flags, all returned as
     * stored; booleans left out of the JSON read as false.
     */
    public static class BtSearchBean {
        @SerializedName("webTitle")
        private String webTitle;

        @SerializedName("webUrl")
        private String webUrl;

        @SerializedName("enable")
        private boolean enable;

        @SerializedName("keyEncode")
        private boolean keyEncode;


        public String getWebTitle() {
            return webTitle;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isKeyEncode() {
            return keyEncode;
        }
    }
}
