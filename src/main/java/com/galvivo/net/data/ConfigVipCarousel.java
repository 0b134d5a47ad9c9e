/*
 * Holds the VIP carousel entries read from global config. loadConfig fetches them under one key,
 * and each ListBean carries a cover image URL, a description, an id and a title, taken from the
 * JSON names shown on its fields.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigVipCarousel {

    @SerializedName("list")
    private List<ListBean> carouselItems;

    public List<ListBean> getCarouselItems() {
        return carouselItems;
    }

    public static class ListBean {
        @SerializedName("cover")
        private String coverUrl;
        @SerializedName("des")
        private String description;
        @SerializedName("id")
        private String itemId;
        @SerializedName("title")
        private String title;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Looks up the key config.vip.carousel through the GlobalConfig singleton, typed as this class
     * and with null as the last argument, so callers should be ready for a null result.
     */
    public static ConfigVipCarousel loadConfig() {
        ConfigVipCarousel config = GlobalConfig.getInstance().getConfig("config.vip.carousel", ConfigVipCarousel.class, null);
        return config;
    }
}
