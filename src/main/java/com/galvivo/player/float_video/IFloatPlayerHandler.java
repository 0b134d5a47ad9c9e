/*
 * Owns the float window. It moves a player in, returns it to its page (exitFloatPlayer reports
 * whether that worked) or closes it. It also resizes the window by drag deltas and brings the app
 * forward.
 */
package com.galvivo.player.float_video;

import android.view.View;

import com.galvivo.player.esplayer.IFloatPlayerInterface;

/**
 * Moves a player into a float window over other screens and back into its page.
 */
public interface IFloatPlayerHandler {

    void showFloatPlayer(IFloatPlayerInterface player);

    boolean exitFloatPlayer();

    void closeFloatPlayer();

    View getFloatContentView();

    void bringAppToFront();

    void onStretch(float dx, float dy);
}
