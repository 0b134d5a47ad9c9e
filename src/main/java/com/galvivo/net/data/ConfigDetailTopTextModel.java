/*
 * Loads top-of-detail text settings from config.detail.top.text: an on switch, an interval and a
 * list of text items, each with a click URL. load passes null as the fallback, so callers must
 * handle a null result.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigDetailTopTextModel {
    /**
     * Boxed types stay null when their key is absent, so unboxing switchOn or interval without a
     * check can throw NullPointerException.
     */
    @SerializedName("switchOn")
    private Boolean switchOn;

    @SerializedName("interval")
    private Integer interval;

    @SerializedName("txts")
    private List<TxtsBean> txts;

    public static ConfigDetailTopTextModel load(){
        return GlobalConfig.getInstance().getConfig("config.detail.top.text", ConfigDetailTopTextModel.class,null);
    }

    public Integer getInterval() {
        return interval;
    }

    public Boolean getSwitchOn() {
        return switchOn;
    }

    public List<TxtsBean> getTxts() {
        return txts;
    }

    public static class TxtsBean {

        @SerializedName("txt")
        private String txt;

        /**
         * Read from the JSON key click.
         */
        @SerializedName("click")
        private String clickUrl;

        public String getClickUrl() {
            return clickUrl;
        }

        public String getTxt() {
            return txt;
        }
    }
}
