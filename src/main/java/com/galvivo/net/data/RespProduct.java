/*
 * Gson model of one VIP product as the server lists it.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * VIP product; its id is sent back as productId when an order is created.
 */
public class RespProduct {

    /**
     * long, so ids beyond the int range survive parsing.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * Held as a double, so a value such as 0.1 is not exact and sums may show rounding residue.
     */
    @SerializedName("price")
    private double price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }
}
