package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaUserLikesBean implements Serializable {

    private String createTime;

    @SerializedName("dramaId")
    private int dramaId;

    @SerializedName("id")
    private int id;

    @SerializedName("userId")
    private int userId;

    public String getCreateTime() {
        return createTime;
    }

    public int getDramaId() {
        return dramaId;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateTime(String str) {
        createTime = str;
    }

    public void setDramaId(int i) {
        dramaId = i;
    }

    public void setId(int i) {
        id = i;
    }

    public void setUserId(int i) {
        userId = i;
    }

}
