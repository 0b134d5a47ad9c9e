/*
 * Reuses the horizontal player activity's setup, then switches its player to full-screen portrait
 * after the inherited initialization.
 */
package com.galvivo.module.player;

import android.os.Bundle;

import com.galvivo.player.ScreenType;

/**
 * 功能：竖屏播放器
 */
public class PortraitPlayerActivity extends HorizontalPlayerActivity {

  @Override protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    viewHolder.player.getPlayer().setPlayerScreenType(ScreenType.FULL_SCREEN_PORTRAIT);
  }
}
