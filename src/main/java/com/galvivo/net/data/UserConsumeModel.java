/*
 * Four int counters, split into normal and vip, each for play and download.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class UserConsumeModel {

    /**
     * Each counter stays 0 when its key is absent, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("normalPlay")
    private int normalPlay;

    @SerializedName("normalDownload")
    private int normalDownload;

    @SerializedName("vipPlay")
    private int vipPlay;

    @SerializedName("vipDownload")
    private int vipDownload;

    public int getNormalDownload() {
        return normalDownload;
    }

    public int getNormalPlay() {
        return normalPlay;
    }

    public int getVipDownload() {
        return vipDownload;
    }

    public int getVipPlay() {
        return vipPlay;
    }
}
