/*
 * Gives a player adapter its host activity, floating player, player view and screen type, and lets
 * it resize the player.
 */
package com.galvivo.player;

import android.app.Activity;
import android.view.View;

import com.galvivo.player.esplayer.IFloatPlayerInterface;

public interface IPlayerAdapterHelper {
    Activity getActivity();

    IFloatPlayerInterface getFloatPlayer();

    void setSize(int width, int height);

    View getPlayerView();

    ScreenType getScreenType();

    void setScreenType(ScreenType screenType);

}
