/*
 * Reads the comment settings stored under config.comment.config: a show status, a comment page
 * switch and an int named danmuInterval.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class CommentConfig {

    @SerializedName("commentShowStatus")
    private int showStatus;

    @SerializedName("commentPageSwitch")
    private boolean commentPageSwitch = false;

    @SerializedName("danmuInterval")
    private int danmuInterval;

    /**
     * A fresh instance is both the fallback and the replacement for a null result, so the returned
     * object is never null.
     */
    public static CommentConfig load(){
        CommentConfig GCCommentConfig =  GlobalConfig.getInstance().getConfig("config.comment.config",CommentConfig.class,new CommentConfig());
        return GCCommentConfig==null ? new CommentConfig():GCCommentConfig;
    }


    public boolean isCommentPageSwitch() {
        return commentPageSwitch;
    }

    public int getDanmuInterval() {
        return danmuInterval;
    }

    public int getShowStatus(){
        return showStatus;
    }
}
