/*
 * Gson model of the invite counters and balance. Any field missing from the reply parses as 0.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Invite statistics of the current user.
 */
public class RespStatistic {

    @SerializedName("remainCount")
    private int remainCount;

    @SerializedName("inviteCount")
    private int inviteCount;

    @SerializedName("totalCount")
    private int totalCount;

    /**
     * A float keeps about seven significant digits, so large balances lose their fractional part.
     */
    @SerializedName("balance")
    private float balance;

    public int getRemainCount() {
        return remainCount;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public float getBalance() {
        return balance;
    }
}
