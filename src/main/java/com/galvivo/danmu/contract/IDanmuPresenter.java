/*
 * Presenter contract behind DanmuView. DanmuLayout calls request and setPosition with positions
 * already divided by 1000.
 */
package com.galvivo.danmu.contract;

public interface IDanmuPresenter {
    void request(long position);

    void resume();

    void pause();

    void stop();

    void destroy();

    boolean getSwitch();

    void setSwitch(boolean aSwitch);

    void send(String content, int color, String formatPattern);

    void sendInstant(String content, int color);

    void setPosition(long position);
}
