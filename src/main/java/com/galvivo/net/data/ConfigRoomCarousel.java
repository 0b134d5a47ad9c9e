/*
 * Loads room carousel entries from config.room.carousel, each pairing a room id with a cover
 * image; load passes null as the fallback, so callers must handle null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigRoomCarousel {


    @SerializedName("list")
    private List<ListBean> carouselList;

    public static ConfigRoomCarousel load(){
        return GlobalConfig.getInstance().getConfig("config.room.carousel", ConfigRoomCarousel.class, null);
    }

    public List<ListBean> getCarouselList() {
        return carouselList;
    }

    public static class ListBean {
        /**
         * The JSON key id maps to roomId and is kept as a String.
         */
        @SerializedName("id")
        private String roomId;


        @SerializedName("cover")
        private String cover;

        public String getCover() {
            return cover;
        }

        public String getRoomId() {
            return roomId;
        }
    }
}
