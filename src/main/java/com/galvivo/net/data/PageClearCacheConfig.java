/*
 * Gson-mapped, Serializable settings pair: a cacheItem string and an enabled flag that stays false
 * when the JSON omits it.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageClearCacheConfig implements Serializable {

    @SerializedName("cacheItem")
    private String cacheItem;

    @SerializedName("enabled")
    private boolean enabled;

    public String getCacheItem() {
        return cacheItem;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
