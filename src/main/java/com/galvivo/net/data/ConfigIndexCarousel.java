/*
 * Gson model of the home carousel config. load reads it by key from GlobalConfig, and getList
 * gives one ListBean per slide.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/**
 * Home carousel from the global config. load returns null when absent, and the list may be null
 * too.
 */
public class ConfigIndexCarousel {

    @SerializedName("list")
    private List<ListBean> list;

    public static ConfigIndexCarousel load() {
        // The key must match the config name exactly. Any other key returns the null default
        // passed as the third argument.
        return GlobalConfig.getInstance().getConfig("config.index.carousel", ConfigIndexCarousel.class, null);
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One slide; link is opened through SchemaCenter when the slide is tapped.
     */
    public static class ListBean {
        @SerializedName("cover")
        private String cover;

        @SerializedName("link")
        private String link;

        @SerializedName("title")
        private String title;

        @SerializedName("des")
        private String des;

        public String getCover() {
            return cover;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }
    }
}
