/*
 * Rendering contract that accepts DanmuItemModel items and reports enabled and paused state
 * alongside lifecycle controls.
 */
package com.galvivo.danmu.contract;

import com.galvivo.danmu.model.DanmuItemModel;

public interface IDanmuView {
    void addDanmu(DanmuItemModel item);

    boolean isEnabled();

    boolean isPaused();

    void clear();

    void destroy();

    void pause();

    void resume();

    void start();

    void stop();
}
