/*
 * Response wrapper holding rows of strings. formatData turns each row into a DanmuResp, using the
 * column positions that DanmuNetConfig supplies.
 */
package com.galvivo.danmu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherDanmuResp implements Serializable {

    @Expose
    @SerializedName("code")
    private int code;
    /**
     * Each inner list is one comment row, and formatData skips rows with fewer than 5 items.
     */
    @Expose
    @SerializedName("danmuku")
    private ArrayList<ArrayList<String>> danmuList;
    @Expose
    @SerializedName("danum")
    private int danum;
    @Expose
    @SerializedName("name")
    private String name;

    public ArrayList<ArrayList<String>> getDanmuList() {
        return danmuList;
    }


    // each entry is a list of strings whose time, content and color positions come from the config
    public ArrayList<DanmuResp> formatData(DanmuNetConfig config) {
        ArrayList<DanmuResp> initialDanmus = new ArrayList<>();
        // A null or empty list, or a null config, gives an empty list rather than null.
        if (this.danmuList != null && !this.danmuList.isEmpty() && config != null) {
            for (ArrayList<String> danmuData : this.danmuList) {
                if (danmuData != null && danmuData.size() >= 5) {
                    DanmuResp danmu = new DanmuResp();
                    // The id is the current epoch second, so rows formatted within the same second
                    // share an id.
                    danmu.setId((int) (System.currentTimeMillis() / 1000));
                    try {
                        // Math.round gives the nearest whole number, so "12.6" becomes 13. An
                        // unparsable value is printed, time stays 0 and the row is still added.
                        float dsFloat = Float.parseFloat(danmuData.get(config.getDanmuTimeIndex()));
                        int ds = Math.round(dsFloat);
                        danmu.setTime(ds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    danmu.setContent(danmuData.get(config.getDanmuContentIndex()));
                    // The color string goes unchecked into a new DanmuExtInfo, which also draws a
                    // random layer, and that object's JSON becomes the attrs.
                    DanmuExtInfo danmuExtInfo = new DanmuExtInfo(danmuData.get(config.getDanmuColorIndex()));
                    danmu.setAttrs(danmuExtInfo.toJson());
                    initialDanmus.add(danmu);
                }
            }
        }
        return initialDanmus;
    }
}
