/*
 * Withdrawal record mapped by Gson: two int status fields, address strings, a cash amount, a
 * reason and an add time.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespWithdraw {

    /**
     * status and retStatus come from separate keys and can differ; each reads 0 when absent.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("addrName")
    private String addrName;

    @SerializedName("addrNumber")
    private String addrNumber;

    @SerializedName("addrMark")
    private String addrMark;

    /**
     * A String, not an int code, so callers compare text.
     */
    @SerializedName("addrType")
    private String addrType;

    /**
     * A double, so cash amounts with fractions keep them.
     */
    @SerializedName("cash")
    private double cash;

    @SerializedName("retStatus")
    private int retStatus;

    @SerializedName("reason")
    private String reason;

    /**
     * A long, so large numeric values fit.
     */
    @SerializedName("addTime")
    private long addTime;

    public long getAddTime() {
        return addTime;
    }

    public String getAddrMark() {
        return addrMark;
    }

    public String getAddrName() {
        return addrName;
    }

    public String getAddrNumber() {
        return addrNumber;
    }

    public String getAddrType() {
        return addrType;
    }

    public double getCash() {
        return cash;
    }

    public String getReason() {
        return reason;
    }

    public int getRetStatus() {
        return retStatus;
    }

    public int getStatus() {
        return status;
    }
}
