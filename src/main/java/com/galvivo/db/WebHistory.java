/*
 * Holds one site entry (URL, name, icon, time and int id) that WebHistory_Table reads and writes
 * through these accessors, with saving inherited from DBFlow's BaseModel.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebHistory extends BaseModel {

    /**
     * Stays 0 until a save stores the generated key, and WebHistory_Table treats 0 or less as not
     * yet stored.
     */
    private int id;

    private String siteUrl;

    private String siteName;

    private String siteIcon;

    /**
     * A null value is stored as NULL in addTime.
     */
    private Date addTime;


    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
