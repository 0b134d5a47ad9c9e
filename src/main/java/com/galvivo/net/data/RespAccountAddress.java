/*
 * Gson model of one saved withdraw account as the server lists it. id identifies the account and
 * type gives its kind.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Withdraw account address. Serializable, so the picked address can travel in an Intent.
 */
public class RespAccountAddress implements Serializable {

    /**
     * Primitive, so a missing id parses as 0, which cannot be told apart from a real id 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("number")
    private String number;

    /**
     * Bank name; empty for Alipay and WeChat accounts.
     */
    @SerializedName("mark")
    private String mark;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
