/*
 * Holds one row of web page fields as a DBFlow model: an int id, url, title, icon URL and an
 * update time, read and written through plain accessors. Persistence comes from BaseModel.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebFavorite extends BaseModel {

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String iconUrl;

    public String getUrl() {
        return url;
    }

    /**
     * Defaults to 0 until set or loaded.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    private String url;

    private String title;

    /**
     * Stays null unless setUpdateTime is called.
     */
    private Date updateTime;

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
