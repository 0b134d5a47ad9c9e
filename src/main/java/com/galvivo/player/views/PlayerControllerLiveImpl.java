/*
 * Narrows the base controller for live playback by hiding its progress and time views and ignoring
 * every progress update.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.view.View;

/**
 * Controller for live streams: no progress bar or times, since a live stream has no end.
 */
public class PlayerControllerLiveImpl extends PlayerControllerImpl {

    public PlayerControllerLiveImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // GONE rather than INVISIBLE, so the hidden views take no space in the bar.
        setViewVisibility(progressView, View.GONE);
        setViewVisibility(currentTimeView, View.GONE);
        setViewVisibility(totalTimeView, View.GONE);
    }

    /**
     * The empty body drops each progress report instead of passing it on to the base class.
     */
    @Override
    public void updateProgress(float progress, float buffer, long duration) {
    }

    @Override
    public int getControllerType() {
        return 3;
    }
}
