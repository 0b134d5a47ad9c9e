/*
 * Category record parsed by Gson from id, name, converUrl and three Short fields read through
 * plain getters.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespCategory {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("converUrl")
    private String converUrl;

    /**
     * The three Short fields are boxed, so they stay null when their keys are absent; assigning a
     * null getter result to a short throws NullPointerException.
     */
    @SerializedName("typePid")
    private Short typePid;

    @SerializedName("typeMid")
    private Short typeMid;

    @SerializedName("typeSort")
    private Short typeSort;

    public String getConverUrl() {
        return converUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Short getTypeMid() {
        return typeMid;
    }

    public Short getTypePid() {
        return typePid;
    }

    /**
     * Returns the field mapped from the typeSort key, despite the shorter method name.
     */
    public Short getSort() {
        return typeSort;
    }
}
