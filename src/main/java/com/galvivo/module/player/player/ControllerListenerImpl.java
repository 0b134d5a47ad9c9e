/*
 * Fills in OnControllerListener callbacks with empty defaults, so a subclass overrides only the
 * ones it needs. Each boolean callback here returns false, both getters return 0, and the void
 * callbacks do nothing.
 */
package com.galvivo.module.player.player;

import android.view.View;

import com.galvivo.player.OnControllerListener;

/**
 * 控制器的事件实现
 */
public abstract class ControllerListenerImpl implements OnControllerListener {

    @Override
    public boolean onGestureScroll(View controller, int direction, float percent) {

        return false;
    }

    @Override
    public boolean onViewClick(View controller) {

        return false;
    }

    @Override
    public boolean onViewLongClick(View controller) {

        return false;
    }

    @Override
    public void onVisibilityChanged(View controller, boolean visible) {

    }

    @Override
    public boolean onToggleState(View controller, boolean visible) {

        return false;
    }

    @Override
    public boolean onPlayClick(View controller) {

        return false;
    }

    @Override
    public boolean onPauseClick(View controller) {

        return false;
    }

    @Override
    public boolean onBackClick(View controller) {

        return false;
    }

    @Override
    public boolean onCheckChanged(View controller, boolean isChecked) {

        return false;
    }

    @Override
    public boolean onFloatClick(View controller) {

        return false;
    }

    @Override
    public boolean onCastClick(View controller) {

        return false;
    }

    @Override
    public boolean onMuteClick(View controller) {

        return false;
    }

    /**
     * Reports 0 for the position and, below, for the duration until a subclass overrides them.
     */
    @Override
    public int getCurrentPlayPosition() {

        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {

        return 0;
    }

    @Override
    public void onBrightnessChanged(float value) {

    }
}
