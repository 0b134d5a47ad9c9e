/*
 * Holds one search entry as plain fields: an id, a keyword, a count and an update time, with
 * getters and setters and no further logic. Extending BaseModel gives it DBFlow's save, update and
 * delete calls.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * 搜索记录
 */
public class SearchRecord extends BaseModel{

    private int id;

    private Date updateTime;

    private int count;

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
