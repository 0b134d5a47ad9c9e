/*
 * Receives a controller's user actions and answers its questions about the current playback
 * position and duration. Most click handlers return a boolean, and four default methods let an
 * implementer override only the buttons it handles.
 */
package com.galvivo.player;

import android.view.View;

public interface OnControllerListener {
    int getCurrentPlayDuration();

    int getCurrentPlayPosition();

    boolean onCastClick(View view);

    boolean onCheckChanged(View view, boolean isChecked);

    boolean onFloatClick(View view);

    boolean onGestureScroll(View view, int direction, float distance);

    boolean onMuteClick(View view);

    boolean onBackClick(View view);

    boolean onPauseClick(View view);

    boolean onPlayClick(View view);

    /**
     * Receives progress as an int, while IPlayerController.seekTo takes a long position.
     */
    void onProgressChanged(int progress);

    boolean onToggleState(View view, boolean isClose);

    boolean onViewClick(View view);

    boolean onViewLongClick(View view);

    void onVisibilityChanged(View view, boolean visible);

    void onBrightnessChanged(float brightness);

    /**
     * Buttons that only the player's adapter acts on; other listeners leave them to it (false).
     */
    default boolean onViewStartClicked(View view) {
        return false;
    }

    default boolean onViewScaleClicked(View view) {
        return false;
    }

    default boolean onViewMenuClicked(View view) {
        return false;
    }

    /**
     * Does nothing unless overridden; the isStart flag is passed through unchanged.
     */
    default void onViewSpeedUp(View view, boolean isStart) {
    }
}
