/*
 * Nests a cookie string list inside a bbsInfo object, read as getBbsInfo().getCookie().
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenCookieModel {

    /**
     * Null when bbsInfo is absent, so check it before reading cookies.
     */
    @SerializedName("bbsInfo")
    private BbsInfoBean bbsInfo;

    public BbsInfoBean getBbsInfo() {
        return bbsInfo;
    }

    public static class BbsInfoBean {
        @SerializedName("cookie")
        private List<String> cookie;

        public List<String> getCookie() {
            return cookie;
        }
    }
}
