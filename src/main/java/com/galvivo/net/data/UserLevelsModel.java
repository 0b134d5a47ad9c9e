/*
 * Level record parsed by Gson: a name, an int roleType, two limit counts, a sign reward, two
 * description strings and an ad flag.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class UserLevelsModel {

    @SerializedName("name")
    private String name;

    @SerializedName("roleType")
    private int roleType;

    /**
     * watchCount, downCount and signReward are ints that stay 0 when their keys are absent, so 0
     * cannot be told apart from a missing value.
     */
    @SerializedName("watchCount")
    private int watchCount;

    @SerializedName("downCount")
    private int downCount;

    @SerializedName("signReward")
    private int signReward;

    @SerializedName("des")
    private String des;

    @SerializedName("limitDes")
    private String limitDes;

    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @SerializedName("adEnable")
    private boolean adEnable;

    public boolean isAdEnable() {
        return adEnable;
    }

    public String getDes() {
        return des;
    }

    public int getDownCount() {
        return downCount;
    }

    public String getLimitDes() {
        return limitDes;
    }

    public String getName() {
        return name;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getSignReward() {
        return signReward;
    }

    public int getWatchCount() {
        return watchCount;
    }
}
