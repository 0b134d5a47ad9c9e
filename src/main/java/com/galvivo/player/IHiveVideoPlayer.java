/*
 * Gives an overlay the underlying player view, so the overlay can read and control it.
 */
package com.galvivo.player;

/**
 * A player view that an overlay (such as the DLNA controller) can be bound to.
 */
public interface IHiveVideoPlayer {

    BaseVideoPlayerView getHivePlayer();
}
