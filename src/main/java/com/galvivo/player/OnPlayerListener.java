/*
 * Called with the source URL each time the player view prepares a new source.
 */
package com.galvivo.player;

/**
 * Told by the player view each time it starts a new URL.
 */
public interface OnPlayerListener {

    void onPrepared(String url);
}
