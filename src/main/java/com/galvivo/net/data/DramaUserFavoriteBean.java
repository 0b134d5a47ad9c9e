/*
 * Records one favorite link between a user and a drama, read from JSON. The drama id arrives under
 * the key vodId, and createTime is kept as the raw string sent, not as a number.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaUserFavoriteBean implements Serializable {

    @SerializedName("createTime")
    private String createTime;

    /**
     * The key is vodId here, while DramaUserLikesBean reads its drama id from dramaId.
     */
    @SerializedName("vodId")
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
