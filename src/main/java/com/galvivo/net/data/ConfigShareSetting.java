/*
 * Gson model of one share setting. Both config keys have the same shape, so the caller picks the
 * key and then branches on getShareMode.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Share settings read from "config.share.setting.me" or "config.share.setting.detail".
 */
public class ConfigShareSetting {

    @SerializedName("text")
    private String text;

    @SerializedName("image")
    private String image;

    @SerializedName("contentLink")
    private String contentLink;

    /**
     * 0 shares shareText directly; any other value goes through the QR code dialog.
     */
    @SerializedName("shareMode")
    private int shareMode;

    @SerializedName("shareText")
    private String shareText;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getContentLink() {
        return contentLink;
    }

    /**
     * A config without shareMode parses to 0, so it takes the direct shareText path.
     */
    public int getShareMode() {
        return shareMode;
    }

    public String getShareText() {
        return shareText;
    }
}
