/*
 * Response with a code and a data object that wraps a list of DramaBean, read as
 * getData().getList().
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespDrama {

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Either level can be null when its key is absent, so check getData() before calling
     * getList().
     */
    public static class DataBean {
        @SerializedName("list")
        private List<DramaBean> list;

        public List<DramaBean> getList() {
            return list;
        }
    }
}
