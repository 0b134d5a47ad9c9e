/*
 * The contract that the danmu provider's views follow; start takes the player position to begin
 * from.
 */
package com.galvivo.plugin.danmu;

/**
 * A danmaku overlay following the player's position.
 */
public interface IDanmuView {

    void start(long position);

    void pause();

    void resume();

    void stop();

    void setPosition(int position);

    void destroy();
}
