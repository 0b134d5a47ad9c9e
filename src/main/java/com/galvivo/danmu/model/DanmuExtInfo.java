/*
 * Small extra-attribute record, a layer and a color string, serialized with GsonHelper under the
 * short keys "l" and "c".
 */
package com.galvivo.danmu.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

import java.util.Random;

public class DanmuExtInfo {
    @Expose
    @SerializedName("l")
    public int layer = 1;

    @Expose
    @SerializedName("c")
    public String color;


    public DanmuExtInfo() {
        this("#ffffff");
    }

    public DanmuExtInfo(String color) {
        Random r = new Random();
        // Replaces the field default of 1 with a random layer from 1 to 10, because nextInt(10)
        // gives 0 to 9.
        this.layer = r.nextInt(10) + 1;
        this.color = color;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static DanmuExtInfo fromJson(String json) {
        // Empty input and a null parse result both give a new instance with color "#ffffff" and a
        // random layer.
        if (TextUtils.isEmpty(json)) {
            return new DanmuExtInfo();
        }

        DanmuExtInfo obj = GsonHelper.getInstance().fromJson(json, DanmuExtInfo.class);

        if (obj == null) {
            return new DanmuExtInfo();
        }

        return obj;
    }
}
