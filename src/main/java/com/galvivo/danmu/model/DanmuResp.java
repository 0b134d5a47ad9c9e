/*
 * One comment entry as carried in JSON, with id, text, time and an attrs string.
 * OtherDanmuResp.formatData builds these from raw string rows.
 */
package com.galvivo.danmu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DanmuResp {
    @Expose
    @SerializedName("id")
    private int danmuId;
    @Expose
    @SerializedName("danmuContent")
    private String content;
    /**
     * Set by formatData to the row's time value rounded to the nearest integer, and left at 0 if
     * that parse fails.
     */
    @Expose
    @SerializedName("danmuTime")
    private int time;
    /**
     * When built by formatData this holds DanmuExtInfo.toJson output, which DanmuExtInfo.fromJson
     * can turn back into a layer and a color.
     */
    @Expose
    @SerializedName("danmuAttrs")
    private String attrs;

    public void setTime(int time) {
        this.time = time;
    }

    public void setId(int danmuId) {
        this.danmuId = danmuId;
    }

    public int getTime() {
        return time;
    }

    public int getId() {
        return danmuId;
    }

    public String getAttrs() {
        return attrs;
    }

    public String getContent() {
        return content;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static class UserBean {

        public static class UserDetailBean {

        }
    }
}
