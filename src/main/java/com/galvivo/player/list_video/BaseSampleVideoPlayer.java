/*
 * A concrete player view for list playback that drops empty play URLs with a debug log instead of
 * passing them to playUrl. It exposes the mask container from the inherited viewHolder and returns
 * null while viewHolder is unset. initDanmu only delegates to the base class.
 */
package com.galvivo.player.list_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.IHiveVideoPlayer;
import com.galvivo.utils.debug.DLog;

public class BaseSampleVideoPlayer extends BaseVideoPlayerView implements IHiveVideoPlayer {

    public BaseSampleVideoPlayer(Activity activity) {
        super(activity);
    }

    public BaseSampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSampleVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void postPlayUrl(String playUrl) {
        // An empty URL is logged and dropped, so the player never gets it.
        if (TextUtils.isEmpty(playUrl)) {
            DLog.debug("play url is null!!!!!");
            return;
        }
        playUrl(playUrl);
    }

    /**
     * Callers must handle null, which is returned before the view holder exists.
     */
    public View getForegroundMaskView() {
        if (viewHolder == null)
            return null;
        return viewHolder.maskContainer;
    }

    @Override
    public void initDanmu() {
        super.initDanmu();
    }
}
