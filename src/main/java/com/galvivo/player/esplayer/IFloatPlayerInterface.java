/*
 * A player that a float window can take over, giving access to its adapter, resuming play and
 * hiding its cast overlay.
 */
package com.galvivo.player.esplayer;

import com.galvivo.player.PlayerAdapter;

/**
 * A player that can be moved into the float window and back.
 */
public interface IFloatPlayerInterface {

    PlayerAdapter getPlayerAdapter();

    void resume();

    void setDlnaVisibility(boolean visible);
}
