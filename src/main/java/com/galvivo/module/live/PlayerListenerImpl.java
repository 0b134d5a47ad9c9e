/*
 * Receives player controller and status callbacks for ActivityLive through a weak reference, so
 * holding this listener does not keep a destroyed activity alive. The cast button is the only
 * callback with behavior: in portrait it finishes the activity. The other callbacks return fixed
 * values or do nothing, and both getCurrentPlayPosition and getCurrentPlayDuration report 0.
 */
package com.galvivo.module.live;

import android.content.res.Configuration;
import android.view.View;

import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAdapter;

import java.lang.ref.WeakReference;

public class PlayerListenerImpl implements OnControllerListener,
    PlayerAdapter.OnPlayerStatusListener {

    /**
     * Weak so the player can keep this listener after the activity is gone; each use must check
     * get() for null.
     */
    private WeakReference<ActivityLive> activityRef;

    public PlayerListenerImpl(ActivityLive activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean onPlayClick(View view) {
        return false;
    }

    @Override
    public boolean onPauseClick(View view) {
        return true;
    }

    @Override
    public boolean onCastClick(View view) {
        // Finishes only when the activity is still reachable and in portrait; in landscape, or
        // once the reference is cleared, the click does nothing and false is returned.
        if (activityRef != null
            && activityRef.get() != null
            &&
            activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activityRef.get().finish();
        }
        return false;
    }

    @Override
    public boolean onToggleState(View view, boolean isPlayOrPause) {
        return true;
    }

    @Override
    public boolean onMuteClick(View view) {
        return false;
    }

    @Override
    public void onBrightnessChanged(float brightness) {

    }

    @Override
    public boolean onGestureScroll(View view, int currentPosition, float seekPosition) {
        return true;
    }

    @Override
    public int getCurrentPlayPosition() {
        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    @Override
    public void onProgressChanged(int position) {

    }

    @Override
    public boolean onBackClick(View view) {
        return true;
    }

    @Override
    public boolean onFloatClick(View view) {
        return true;
    }

    @Override
    public boolean onViewClick(View view) {
        return true;
    }

    @Override
    public boolean onCheckChanged(View view, boolean isChecked) {
        return true;
    }

    @Override
    public boolean onViewLongClick(View view) {
        return true;
    }

    @Override
    public void onVisibilityChanged(View view, boolean isOpen) {

    }

    @Override
    public void onStatusChanged(int status, Object extra) {

    }
}
