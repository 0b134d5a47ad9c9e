/*
 * Gson model of one task-center entry as it arrives in the data list of RespTaskWrapper. Nothing
 * changes it after parsing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * One task of the task center. type 0 is daily, 1 newbie; status 1 means done.
 */
public class RespTask {

    @SerializedName("id")
    private int id;

    /**
     * Task key, such as "watch_video"; it picks the executor that completes the task.
     */
    @SerializedName("tkey")
    private String tkey;

    @SerializedName("name")
    private String name;

    @SerializedName("des")
    private String des;

    @SerializedName("icon")
    private String icon;

    /**
     * float; a missing reward parses as 0.
     */
    @SerializedName("reward")
    private float reward;

    /**
     * A missing type parses as 0, so the task counts as daily.
     */
    @SerializedName("type")
    private int type;

    /**
     * A missing status parses as 0, so the task reads as not done.
     */
    @SerializedName("status")
    private int status;

    public int getId() {
        return id;
    }

    public String getTkey() {
        return tkey;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public float getReward() {
        return reward;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
