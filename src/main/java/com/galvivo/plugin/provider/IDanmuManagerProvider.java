/*
 * The danmu provider contract. createDanmuView makes the view and getDanmuView returns it;
 * setConfig and getConfig, and setSwitch and getSwitch, are setter and reader pairs. send takes a
 * color and a format pattern, while sendInstant takes only a color.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

/**
 * Danmaku component: one danmu view at a time, its config and the on/off switch.
 */
public interface IDanmuManagerProvider {

    void init(Context context);

    void clear();

    IDanmuView createDanmuView(Context context);

    DanmuConfig getConfig();

    IDanmuView getDanmuView();

    boolean getSwitch();

    void send(String content, int color, String formatPattern);

    void sendInstant(String content, int color);

    void setConfig(DanmuConfig config);

    void setSwitch(boolean aSwitch);
}
