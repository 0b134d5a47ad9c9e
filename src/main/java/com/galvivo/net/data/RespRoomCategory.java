/*
 * Room category record holding an int id and a name, both filled by Gson.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespRoomCategory {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
