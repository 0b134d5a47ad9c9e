/*
 * Holds a search record of URL, keyword, update time and int id, and inherits persistence calls
 * from DBFlow's BaseModel.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebSearchHistory extends BaseModel {

    private String url;

    private String keyword;

    private Date updateTime;

    /**
     * Defaults to 0 and changes only through setId.
     */
    private int id;

    public String getUrl() {
        return url;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
