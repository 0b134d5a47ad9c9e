/*
 * Gson-mapped splash settings: each field takes the JSON key named in its SerializedName, and the
 * image block sits under "starupList". AdvSplashView reads picUrl, showTime, fitMode and
 * backgroundColor through the getters.
 */
package com.galvivo.adv.views;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartUpImageConfig implements Serializable {
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("starupList")
    private StartUpImage imageInfo;

    public StartUpImage getImageInfo() {
        return imageInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public static final class StartUpImage{
        @SerializedName("picUrl")
        private String picUrl;
        /**
         * Countdown length in seconds; AdvSplashView raises values of zero or below to 1.
         */
        @SerializedName("showTime")
        private int showTime;

        @SerializedName("backgroundColor")
        private String backgroundColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * 1 maps to MATRIX, 2 to FIT_CENTER, and any other value to FIT_XY.
         */
        @SerializedName("fitMode")
        private int fitMode;

        public int getFitMode() {
            return fitMode;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getShowTime() {
            return showTime;
        }
    }
}
