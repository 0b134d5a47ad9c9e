/*
 * Comment list parsed from the data key; null when that key is absent.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespDramaComment {

    @SerializedName("data")
    private List<DramaCommentBean> data;

    public List<DramaCommentBean> getData() {
        return data;
    }
}
