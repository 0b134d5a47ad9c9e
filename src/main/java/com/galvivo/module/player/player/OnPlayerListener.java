/*
 * Single callback that MaxVideoPlayerView.notifyPlayerListener invokes when one is set.
 */
package com.galvivo.module.player.player;

public interface OnPlayerListener {
    void onPlayerAction();
}
