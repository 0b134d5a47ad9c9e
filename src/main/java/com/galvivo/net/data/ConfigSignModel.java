/*
 * Loads sign settings from config.main.sign: an image URL and a list of entries, each with a
 * title, a description, a URL, button text and a button URL. The JSON keys carry a cld prefix that
 * the field names drop. load passes null as the fallback, so callers must handle a null result.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigSignModel {
    @SerializedName("cldList")
    private List<CldListBean> cldList;

    @SerializedName("imgUrl")
    private String imgUrl;

    public static ConfigSignModel load(){
        return GlobalConfig.getInstance().getConfig("config.main.sign",ConfigSignModel.class,null);
    }

    public List<CldListBean> getCldList() {
        return cldList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Plain holder; each of its strings is null when its key is missing.
     */
    public static class CldListBean {

        @SerializedName("cldTitle")
        private String title;

        @SerializedName("cldDes")
        private String description;

        @SerializedName("cldUrl")
        private String url;


        @SerializedName("cldBtnText")
        private String btnText;

        @SerializedName("cldBtnUrl")
        private String btnUrl;

        public String getBtnText() {
            return btnText;
        }

        public String getBtnUrl() {
            return btnUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
