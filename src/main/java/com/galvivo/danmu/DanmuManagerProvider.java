/*
 * Owns at most one DanmuLayout at a time. createDanmuView destroys and replaces the previous
 * layout, and clear destroys it and forgets it. The switch and send methods forward to the layout
 * only while one exists. The class also holds a DanmuConfig, created lazily, which setConfig can
 * replace.
 */
package com.galvivo.danmu;

import android.content.Context;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

@NotProguard
public class DanmuManagerProvider implements IDanmuManagerProvider {
    private DanmuLayout mDanmuView;
    private DanmuConfig mDanmuConfig;

    @Override
    public void init(Context context) {

    }

    @Override
    public void clear() {
        // Repeated calls do nothing more, because after the first call the field is null and this
        // returns early.
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.destroy();
        mDanmuView = null;
    }

    @Override
    public IDanmuView createDanmuView(Context context) {
        if (mDanmuView != null) {
            // Destroys the old layout's presenter before the field is overwritten, so only the
            // newest layout is held here.
            mDanmuView.destroy();
        }
        mDanmuView = new DanmuLayout(context);
        return mDanmuView;
    }

    @Override
    public DanmuConfig getConfig() {
        // Created on first use, so this never returns null, even after setConfig(null).
        if (mDanmuConfig == null) {
            mDanmuConfig = new DanmuConfig();
        }
        return mDanmuConfig;
    }

    @Override
    public IDanmuView getDanmuView() {
        return mDanmuView;
    }

    @Override
    public boolean getSwitch() {
        if (mDanmuView != null) {
            return mDanmuView.getSwitch();
        }
        // With no layout, the switch reads as on.
        return true;
    }

    @Override
    public void send(String content, int color, String formatPattern) {
        // Without a layout, the text is dropped without notice.
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.sendDanmu(content, color, formatPattern);
    }

    @Override
    public void sendInstant(String content, int color) {
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.sendInstantDanmu(content, color);
    }

    @Override
    public void setConfig(DanmuConfig config) {
        // Only stored here, not passed on to the current layout.
        mDanmuConfig = config;
    }

    @Override
    public void setSwitch(boolean aSwitch) {
        if (mDanmuView != null) {
            mDanmuView.setSwitch(aSwitch);
        }
    }
}
