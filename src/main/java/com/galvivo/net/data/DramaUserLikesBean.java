/*
 * Records one like link between a user and a drama, with its creation time kept as a raw string.
 * Its shape mirrors DramaUserFavoriteBean except for the JSON key of the drama id.
 */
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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
