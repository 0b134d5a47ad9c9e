/*
 * Gson model for one ad entry, mapping the JSON keys urlPic, urlClick and pos onto a picture URL,
 * a click URL and an integer position.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class AdModel {
    @SerializedName("urlPic")
    private String picUrl;

    @SerializedName("urlClick")
    private String clickUrl;

    @SerializedName("pos")
    private int position;


    public int getPosition() {
        return position;
    }

    public String getClickUrl() {
        return clickUrl;
    }


    public String getPicUrl() {
        return picUrl;
    }
}
