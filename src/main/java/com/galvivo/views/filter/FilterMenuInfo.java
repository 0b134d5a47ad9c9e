/*
 * Holds one category's filter options as parsed from JSON. Each group arrives as one
 * comma-separated string, and init splits it into an array that the matching getter returns. The
 * getters return null until init has run.
 */
package com.galvivo.views.filter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 筛选项
 */
public class FilterMenuInfo implements Serializable {

    @SerializedName("movieClass")
    private String vodClass;

    @SerializedName("area")
    private String vodArea;

    @SerializedName("lang")
    private String vodLang;

    @SerializedName("year")
    private String vodYear;

    @SerializedName("star")
    private String vodStar;

    @SerializedName("director")
    private String vodDirector;

    @SerializedName("state")
    private String vodState;

    @SerializedName("version")
    private String vodVersion;


    private String[] arrClass;
    private String[] arrArea;
    private String[] arrLang;
    private String[] arrYear;
    private String[] arrStar;
    private String[] arrDirector;
    private String[] arrState;
    private String[] arrVersion;

    /**
     * Null or empty input gives null, and buildMenus then skips that group. Otherwise String.split
     * drops trailing empty parts: "X,Y" gives two items, "X,,Y" gives three with an empty middle,
     * and "," gives an empty array.
     */
    private String[] format(String filter) {
        if(TextUtils.isEmpty(filter)) return null;
        return filter.split(",");
    }

    public String[] getArrArea() {
        return arrArea;
    }

    public String[] getArrClass() {
        return arrClass;
    }

    public String[] getArrDirector() {
        return arrDirector;
    }

    public String[] getArrLang() {
        return arrLang;
    }

    public String[] getArrStar() {
        return arrStar;
    }

    public String[] getArrState() {
        return arrState;
    }

    public String[] getArrVersion() {
        return arrVersion;
    }

    public String[] getArrYear() {
        return arrYear;
    }

    public void init() {
        arrClass = format(vodClass);
        arrArea = format(vodArea);
        arrLang = format(vodLang);
        arrYear = format(vodYear);
        arrStar = format(vodStar);
        arrDirector = format(vodDirector);
        arrState = format(vodState);
        arrVersion = format(vodVersion);
    }
}
