/*
 * Screen layouts the player switches between: two full-screen modes and one small portrait mode.
 */
package com.galvivo.player;

public enum ScreenType {
    /**
     * 全屏状态：手机横向，屏幕横向
     */
    FULL_SCREEN_LANDSCAPE,
    /**
     * 全屏状态：手机竖向，屏幕纵向
     */
    FULL_SCREEN_PORTRAIT,
    /**
     * 非全屏状态：屏幕纵向
     */
    MIN_SCREEN_PORTRAIT
}
