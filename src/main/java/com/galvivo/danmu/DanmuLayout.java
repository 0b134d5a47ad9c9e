/*
 * Adapts the plugin IDanmuView interface onto a DanmuView from danmu_layout. initView looks up
 * that view and takes its presenter. The lifecycle, switch and send calls are then forwarded to
 * that presenter, and positions are scaled by 1000 on the way.
 */
package com.galvivo.danmu;

import android.content.Context;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

public class DanmuLayout extends BaseLayout implements IDanmuView {
    private DanmuView danmuView;
    /**
     * Taken from the DanmuView in initView, so the methods that forward to it rely on initView
     * having run first.
     */
    private IDanmuPresenter presenter;

    public DanmuLayout(Context context) {
        super(context);
    }

    @Override
    protected void initView(View v) {
        danmuView = (DanmuView) findViewById(R.id.danmu_view);
        presenter = danmuView.getPresenter();
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.danmu_layout;
    }

    public boolean getSwitch() {
        return presenter.getSwitch();
    }

    @Override
    public void pause() {
        presenter.pause();
    }

    @Override
    public void resume() {
        presenter.resume();
    }

    public void setSwitch(boolean aSwitch) {
        presenter.setSwitch(aSwitch);
    }

    public void sendDanmu(String content, int color, String formatPattern) {
        presenter.send(content, color, formatPattern);
    }

    public void sendInstantDanmu(String content, int color) {
        presenter.sendInstant(content, color);
    }

    public void setConfig(DanmuConfig config) {

    }

    @Override
    public void setPosition(int position) {
        // Integer division by 1000 drops the remainder before the presenter sees the value, so
        // 65999 becomes 65.
        presenter.setPosition(position / 1000);
    }

    @Override
    public void start(long position) {
        // Uses the same scaling as setPosition, so request receives position / 1000, rounded
        // toward zero.
        presenter.request(position / 1000);
    }

    @Override
    public void stop() {
        presenter.stop();
    }
}
