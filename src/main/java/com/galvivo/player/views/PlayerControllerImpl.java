/*
 * Standard player controller. It finds its views by id, passes clicks, long presses and seeks to
 * an OnControllerListener, and shows the state that the adapter sends in through
 * IPlayerController. Any view field may be null when a subclass layout lacks that id, so every
 * access is null-checked or goes through setViewClickListener and setViewVisibility. Events are
 * dropped until setOnControllerEventListener is called and again after release. Whether the bars
 * are shown is kept in controllerVisible, which refresh re-applies and reports again.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvivo.base.BaseLayout;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.IPlayerController;
import com.galvivo.player.OnControllerListener;
import com.galvivo.player.R;
import com.galvivo.utils.utils.StringUtils;

/**
 * The player's standard controller: title and back, play/pause, progress with times, loading,
 * cover, error text and the cast, float, mute, menu and full-screen buttons. Clicks go to the
 * listener (the PlayerAdapter). Subclasses bring their own layout; views it lacks are skipped.
 */
public class PlayerControllerImpl extends BaseLayout implements IPlayerController, View.OnClickListener {

    /**
     * Null before setOnControllerEventListener and after release or onDestroy; every handler
     * checks it.
     */
    protected OnControllerListener listener;
    protected CoreVideoPlayer corePlayer;
    /**
     * Only stored and returned here; it starts as portrait.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected long freeTime = -1;
    /**
     * Tracks whether the top and bottom bars are shown; tapping the picture flips it.
     */
    protected boolean controllerVisible;
    /**
     * True from a long press until the finger lifts, so speed-up is switched off exactly once.
     */
    private boolean speedUp;

    protected View topLayout;
    protected View bottomLayout;
    protected ImageView backView;
    protected TextView titleView;
    protected ImageView playView;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    protected LayoutProgress progressView;
    protected View loadingView;
    protected TextView speedView;
    protected ImageView coverView;
    protected View errorView;
    protected ImageView castView;
    protected ImageView floatView;
    protected ImageView muteView;
    protected ImageView menuView;
    protected ImageView scaleView;

    public PlayerControllerImpl(Context context) {
        super(context);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_controller;
    }

    @Override
    protected void initView(View view) {
        // Ids missing from the layout give null fields, which every use below tolerates.
        topLayout = view.findViewById(R.id.layout_top);
        bottomLayout = view.findViewById(R.id.layout_bottom);
        backView = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        playView = view.findViewById(R.id.iv_play);
        currentTimeView = view.findViewById(R.id.tv_current_time);
        totalTimeView = view.findViewById(R.id.tv_total_time);
        progressView = view.findViewById(R.id.play_progress);
        loadingView = view.findViewById(R.id.layout_loading);
        speedView = view.findViewById(R.id.tv_net_speed);
        coverView = view.findViewById(R.id.iv_cover);
        errorView = view.findViewById(R.id.tv_error);
        castView = view.findViewById(R.id.iv_cast);
        floatView = view.findViewById(R.id.iv_float);
        muteView = view.findViewById(R.id.iv_mute);
        menuView = view.findViewById(R.id.iv_menu);
        scaleView = view.findViewById(R.id.image_scale);

        // These helpers skip null views, so layouts without a button need no special case.
        setViewClickListener(backView, this);
        setViewClickListener(playView, this);
        setViewClickListener(castView, this);
        setViewClickListener(floatView, this);
        setViewClickListener(muteView, this);
        setViewClickListener(menuView, this);
        setViewClickListener(scaleView, this);
        setViewClickListener(errorView, this);
        // a tap on the picture shows or hides the bars; holding it plays fast until let go
        view.setOnClickListener(this);
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null) {
                    return false;
                }
                // Lets the touch listener below know that lifting the finger must end speed-up.
                speedUp = true;
                listener.onViewSpeedUp(v, true);
                listener.onViewLongClick(v);
                // Returning true consumes the long press, so releasing it does not also count as a
                // click that toggles the bars.
                return true;
            }
        });
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Cancel is included so speed-up still ends if the gesture is taken away;
                // returning false leaves clicks and long presses to be detected as usual.
                if (speedUp && listener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    speedUp = false;
                    listener.onViewSpeedUp(v, false);
                }
                return false;
            }
        });
        if (progressView != null) {
            progressView.setOnSeekListener(new LayoutProgress.OnSeekListener() {
                @Override
                public void onSeek(int action, float progress) {
                    if (listener != null) {
                        // seekTo reuses this same listener call with ACTION_UP, so drags and
                        // programmatic seeks go down one path.
                        listener.onGestureScroll(PlayerControllerImpl.this, action, progress);
                    }
                }
            });
        }
        // Cast, float and error views start hidden until setCastVisibility, setFloatEnable or
        // onNetworkChanged show them.
        setViewVisibility(castView, View.GONE);
        setViewVisibility(floatView, View.GONE);
        setViewVisibility(errorView, View.GONE);
        setControllerVisibility(false);
    }

    @Override
    public void onClick(View v) {
        // Without a listener even a tap on the picture does nothing, so the bars do not toggle.
        if (listener == null) {
            return;
        }
        if (v == backView) {
            listener.onBackClick(v);
        } else if (v == playView) {
            listener.onPlayClick(v);
        } else if (v == castView) {
            listener.onCastClick(v);
        } else if (v == floatView) {
            listener.onFloatClick(v);
        } else if (v == muteView) {
            // The selected state is the mute flag; it is flipped first, so the listener gets the
            // new value, and an unselected button sends true.
            muteView.setSelected(!muteView.isSelected());
            listener.onToggleState(v, muteView.isSelected());
        } else if (v == menuView) {
            listener.onViewMenuClicked(v);
        } else if (v == scaleView) {
            listener.onViewScaleClicked(v);
        } else if (v == errorView) {
            // A tap on the error text hides it and asks to start playback again.
            setViewVisibility(errorView, View.GONE);
            listener.onViewStartClicked(v);
        } else {
            // Any other click, which is the picture itself, toggles the bars.
            setControllerVisibility(!controllerVisible);
            listener.onViewClick(v);
        }
    }

    protected void setViewClickListener(View view, View.OnClickListener clickListener) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    protected void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setCorePlayer(CoreVideoPlayer corePlayer) {
        this.corePlayer = corePlayer;
    }

    public void loadCover(String url) {
        if (coverView != null) {
            // Glide ties the load to coverView, so a later call replaces an earlier load into the
            // same view.
            Glide.with(coverView).load(url).into(coverView);
        }
    }

    /**
     * progress and buffer are fractions (0..1) of the duration in ms.
     */
    public void updateProgress(float progress, float buffer, long duration) {
        if (progressView != null) {
            progressView.setProgress(progress, buffer);
        }
        if (currentTimeView != null) {
            // The cast to long comes before division by 1000: duration 200000 ms at progress 0.25
            // shows 50 seconds.
            currentTimeView.setText(StringUtils.formatTime((long) (duration * progress) / 1000));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(StringUtils.formatTime(duration / 1000));
        }
    }

    public void showController(boolean animate) {
        // Changes the state without telling the listener; setControllerVisibility is the path that
        // reports it.
        controllerVisible = true;
        setViewVisibility(topLayout, View.VISIBLE);
        setViewVisibility(bottomLayout, View.VISIBLE);
    }

    public void hideController() {
        controllerVisible = false;
        setViewVisibility(topLayout, View.GONE);
        setViewVisibility(bottomLayout, View.GONE);
    }

    @Override
    public int getControllerType() {
        return 0;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onDestroy() {
        // Dropping the listener stops all further click and seek events.
        release();
    }

    @Override
    public void onPause() {
        // true selects the play icon, which setPlayStatus uses for the paused state.
        setPlayStatus(true);
    }

    @Override
    public void onResume() {
        setPlayStatus(false);
    }

    @Override
    public void onSlide(float percent, float distance, long totalDuration) {
        // percent becomes the played fraction and distance is passed through as the buffer
        // fraction.
        updateProgress(percent, distance, totalDuration);
    }

    /**
     * isError shows the error text (a tap on it plays again); availableNet is unused (-1).
     */
    @Override
    public void onNetworkChanged(boolean isError, int availableNet) {
        setViewVisibility(errorView, isError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBandwidthChanged(int speed) {
        if (speedView != null) {
            // The speed is shown as a whole number with a suffix: 350 becomes "350KB/s".
            speedView.setText(speed + "KB/s");
        }
    }

    /**
     * The bars as the controller has them now (shown or hidden), told to the listener again.
     */
    @Override
    public void refresh() {
        // Re-applies the current state, which also tells the listener again.
        setControllerVisibility(controllerVisible);
    }

    @Override
    public void release() {
        listener = null;
    }

    @Override
    public void setCastEnable(boolean enable) {
        if (castView != null) {
            // Only enables or disables the button; whether it shows is set by setCastVisibility.
            castView.setEnabled(enable);
        }
    }

    @Override
    public void setCastVisibility(boolean visible) {
        setViewVisibility(castView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        if (visible) {
            // Always shows the bars through showController(true).
            showController(true);
        } else {
            hideController();
        }
        // The listener is told on every call, even when the state did not change.
        if (listener != null) {
            listener.onVisibilityChanged(this, visible);
        }
    }

    @Override
    public void setFloatEnable(boolean enable) {
        // Unlike cast, enabling float decides whether the button is shown.
        setViewVisibility(floatView, enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
    }

    @Override
    public void setLoadingVisibility(boolean visible) {
        setViewVisibility(loadingView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMuteEnable(boolean enable) {
        if (muteView != null) {
            // The same selected state that a click on the button flips, so the button and the
            // listener stay in step.
            muteView.setSelected(enable);
        }
    }

    @Override
    public void setOnControllerEventListener(OnControllerListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter passes true while paused or stopped, false while playing; selected shows the
     * play icon.
     */
    @Override
    public void setPlayStatus(boolean isPlaying) {
        if (playView != null) {
            playView.setSelected(isPlaying);
        }
    }

    @Override
    public void setSpeedUpAnimVisibility(boolean isSpeedUp) {
    }

    @Override
    public void setPlayerCoverVisibility(boolean visible) {
        setViewVisibility(coverView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoName(String videoName) {
        if (titleView != null) {
            titleView.setText(videoName);
        }
    }

    /**
     * position in ms; seeks through the listener as a drag to that fraction would.
     */
    @Override
    public void seekTo(long position) {
        // Needs a known positive duration; at 0 nothing happens, which also avoids dividing by
        // zero.
        if (listener != null && listener.getCurrentPlayDuration() > 0) {
            // Position 30000 ms in a 120000 ms video sends 0.25 with ACTION_UP, just like
            // releasing a drag at a quarter.
            listener.onGestureScroll(this, MotionEvent.ACTION_UP, position * 1f / listener.getCurrentPlayDuration());
        }
    }
}
