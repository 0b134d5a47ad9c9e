/*
 * Gson-mapped holder of a single url string.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespShareUrl {



    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
