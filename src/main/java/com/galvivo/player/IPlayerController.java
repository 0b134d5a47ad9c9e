/*
 * Describes a player's on-screen controller: lifecycle hooks, setters that show or hide its parts,
 * and inputs from playback such as seek position, slide gestures, network and bandwidth changes.
 * User actions go back out through the listener given to setOnControllerEventListener.
 */
package com.galvivo.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlayerController {

    int getControllerType();

    int getOrientation();

    void onDestroy();

    void onPause();

    void onResume();

    void onSlide(float percent, float distance, long totalDuration);

    void onNetworkChanged(boolean isWifi, int availableNet);

    void onBandwidthChanged(int speed);

    /**
     * Shows the controller's current state again (after its views were reset).
     */
    void refresh();

    void release();

    void setCastEnable(boolean enable);

    void setControllerVisibility(boolean visible);

    void setFloatEnable(boolean enable);

    void setFreeTime(long freeTime);

    void setLoadingVisibility(boolean visible);

    void setMuteEnable(boolean enable);

    void setOnControllerEventListener(OnControllerListener listener);

    void setOrientation(@PlayerType int orientation);

    void setPlayStatus(boolean isPlaying);

    void setSpeedUpAnimVisibility(boolean isSpeedUp);

    void setPlayerCoverVisibility(boolean visible);

    void setCastVisibility(boolean visible);

    void setVideoName(String videoName);

    void seekTo(long position);

    /**
     * With source retention the annotation is dropped at compile time, so it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerType {
    }
}
