/*
 * Wraps a single string read from the JSON key content, and is Serializable so instances can be
 * written with Java serialization.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscoverTabContentConfig implements Serializable {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
