/*
 * Holds one page cache rule read from JSON: a cacheItem string, a cache time stored as a long, and
 * an enabled flag, exposed through getters only.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageCacheConfig implements Serializable {

    @SerializedName("cacheItem")
    private String cacheItem;

    @SerializedName("cacheTime")
    private long cacheTime;

    @SerializedName("enabled")
    private boolean enabled;

    public String getCacheItem() {
        return cacheItem;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
