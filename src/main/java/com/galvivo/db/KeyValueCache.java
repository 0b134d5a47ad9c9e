/*
 * One row of the KeyValueCache table: an auto-increment id, a key, a value, an extra text field
 * and an update time, each a plain field behind a getter and setter. KeyValueCache_Table reads and
 * writes these accessors when it binds statements and loads cursors. id stays 0 until an insert
 * sets it.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class KeyValueCache extends BaseModel {
    private int id;

    private String cacheKey;

    private String cacheValue;

    private String cacheExt;

    private Date updateTime;

    public String getCacheExt() {
        return cacheExt;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public int getId() {
        return id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setCacheExt(String cacheExt) {
        this.cacheExt = cacheExt;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }
}
