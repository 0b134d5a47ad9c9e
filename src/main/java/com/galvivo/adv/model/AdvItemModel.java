/*
 * Gson-mapped single ad. It is Serializable so it can travel as an intent extra when the ad is
 * opened.
 */
package com.galvivo.adv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ad of a position: a picture that opens adLink, or, with adSource above 0, a third-party ad.
 */
public class AdvItemModel implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("adPic")
    private String adPic;

    /**
     * Parsed as a URI for a view intent; when it is null or empty, a click starts nothing.
     */
    @SerializedName("adLink")
    private String adLink;

    /**
     * AdvInterstitialDialog hands items above 0 to ThirdAdvAdapter and loads adPic for 0 or less.
     */
    @SerializedName("adSource")
    private int adSource;

    /**
     * Set by AdvDataProvider after parsing; not part of the config nor of the serialized item.
     */
    private transient AdvDataModel parentData;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdLink() {
        return adLink;
    }

    public int getAdSource() {
        return adSource;
    }

    public AdvDataModel getParentData() {
        return parentData;
    }

    public void setParentData(AdvDataModel parentData) {
        this.parentData = parentData;
    }
}
