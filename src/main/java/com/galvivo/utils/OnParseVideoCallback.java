package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;

/**
 * Callback interface for a single video parsing result
 */
public interface OnParseVideoCallback {
    /**
     * Called when video parsing is successful
     * @param videoBean Parsed video information
     */
    void onSuccess(ParseVideoBean videoBean);

    /**
     * Called when video parsing fails
     */
    void onFailed();
}
