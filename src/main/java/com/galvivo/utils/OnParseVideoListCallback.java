package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;

import java.util.ArrayList;

/**
 * Callback interface for a video list parsing result
 */
public interface OnParseVideoListCallback {
    /**
     * Called when parsing is successful
     * @param resultList List of parsed videos
     */
    void onComplete(ArrayList<ParseVideoBean> resultList);
}
