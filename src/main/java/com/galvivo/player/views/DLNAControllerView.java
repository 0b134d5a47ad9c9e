/*
 * Overlay shown over the player during casting. bindPlayer attaches the player whose adapter
 * supplies the video name, and refresh, run on every bind and mode change, sets the title text and
 * whether it shows. Becoming visible pauses the local player; the exit button hides the overlay
 * and resumes local play. setDlnaProgress shows the cast position as formatted seconds.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.IHiveVideoPlayer;
import com.galvivo.player.R;
import com.galvivo.utils.utils.StringUtils;

/**
 * Covers the player while the video plays on a TV: the title, the cast position and a button
 * that takes playback back to the phone. In detail mode the page shows the title itself.
 */
public class DLNAControllerView extends BaseLayout {

    /**
     * Null until bindPlayer; the exit button, refresh and visibility changes then leave the player
     * alone.
     */
    private IHiveVideoPlayer player;
    private TextView titleView;
    private TextView progressView;
    private boolean detailMode;

    public DLNAControllerView(Context context) {
        super(context);
    }

    public DLNAControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dlna_controller;
    }

    @Override
    protected void initView(View rootView) {
        titleView = rootView.findViewById(R.id.tv_dlna_title);
        progressView = rootView.findViewById(R.id.tv_dlna_progress);
        rootView.findViewById(R.id.btn_exit_dlna).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // The overlay is hidden through the player first, then local playback resumes.
                    player.getHivePlayer().setDlnaVisibility(false);
                    player.getHivePlayer().resume();
                }
            }
        });
    }

    public void bindPlayer(IHiveVideoPlayer player) {
        this.player = player;
        // Refreshed right away so the title matches the newly bound player.
        refresh();
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
        refresh();
    }

    /**
     * Shows the name of the video now set on the player.
     */
    public void refresh() {
        titleView.setVisibility(detailMode ? View.GONE : View.VISIBLE);
        // With no adapter, the title keeps whatever text it had before.
        if (player != null && player.getHivePlayer().getPlayerAdapter() != null) {
            titleView.setText(player.getHivePlayer().getPlayerAdapter().videoName);
        }
    }

    /**
     * While casting the phone's player is paused, so the TV has the sound and picture.
     */
    public void onVisibilityChanged(boolean visible) {
        // Only becoming visible acts; hiding does not resume play, which is left to the exit
        // button.
        if (visible && player != null) {
            player.getHivePlayer().pause();
        }
    }

    /**
     * position in ms.
     */
    public void setDlnaProgress(int position) {
        // Integer division drops the sub-second part before formatting: 125500 ms becomes 125
        // seconds.
        progressView.setText(StringUtils.formatTime(position / 1000));
    }
}
