/*
 * Search engine entry parsed by Gson from isDefault, name and url, with an int isDefault that
 * callers can change.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class WebSearchEngine {

    public WebSearchEngine() {
    }

    public WebSearchEngine(String name, String url, String icon, int isDefault) {
        this.name = name;
        this.url = url;
    }

    /**
     * The initializer runs in both constructors, so isDefault is 0 unless JSON or setIsDefault
     * gives another value.
     */
    @SerializedName("isDefault")
    private int isDefault= 0;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public int getIsDefault() {
        return isDefault;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

}
