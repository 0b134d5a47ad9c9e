/*
 * Site tile model that Gson can parse from the server and code can also build through the
 * constructor.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A site tile of the web home. Only entries with status 1 are shown.
 */
public class WebsiteInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    /**
     * The JSON key is "icon", while the field and its getter say iconUrl.
     */
    @SerializedName("icon")
    private String iconUrl;

    @SerializedName("status")
    private int status;

    /**
     * Lets code build a tile directly; pass status 1 for a tile that should be shown.
     */
    public WebsiteInfo(String name, String url, String iconUrl, int status) {
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getStatus() {
        return status;
    }
}
