/*
 * Account response holding only a balance, kept as a double.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespUserAccount {

    @SerializedName("balance")
    private double balance;//余额

    public double getBalance() {
        return balance;
    }
}
