/*
 * Gson model of the version-check reply. verCode decides whether an update exists, downloadUrl
 * points to the package, and type decides whether the dialog can be closed.
 */
package com.galvivo.net.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the version check. Serializable, so the update dialog can receive it in an Intent.
 */
public class VersionInfoResp implements Serializable {

    /**
     * Numeric text; compared with the installed version code.
     */
    @SerializedName("verCode")
    private String verCode;

    @SerializedName("verName")
    private String verName;

    @SerializedName("md5")
    private String md5;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("enable")
    private boolean enable;

    @SerializedName("detail")
    private String detail;

    /**
     * 0 is a forced update: the dialog cannot be dismissed.
     */
    @SerializedName("type")
    private int type;

    /**
     * Returned as text, so parse it to a number before comparing; as strings, "10" sorts before
     * "9".
     */
    public String getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * A missing type parses to 0, which makes the update forced.
     */
    public int getType() {
        return type;
    }
}
