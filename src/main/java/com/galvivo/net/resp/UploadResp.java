/*
 * Gson model for an upload reply: a list under "data", each entry giving the uploaded file's
 * address under "path".
 */
package com.galvivo.net.resp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上传响应参数
 */
public class UploadResp {

    @Expose
    @SerializedName("data")
    private List<UploadRespBean> data;

    public List<UploadRespBean> getData() {
        return data;
    }

    /**
     * One uploaded file in the reply list.
     */
    public static class UploadRespBean {
        /**
         * 上传后的地址
         */
        @SerializedName("path")
        String path;

        public String getPath() {
            return path;
        }
    }
}
