/*
 * Response with a status code, a message and a nested DataBean holding an int level and a double
 * point.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespConsumePoint {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Filled from the data object; point is a double, so fractional values survive parsing.
     */
    public static class DataBean {

        @SerializedName("level")
        private int level;

        @SerializedName("point")
        private double point;

        public int getLevel() {
            return level;
        }

        public double getPoint() {
            return point;
        }
    }
}
