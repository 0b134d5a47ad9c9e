/*
 * Keeps the time of the last click it passed on and compares each new click with it. Since the
 * field starts at 0, the first click always passes.
 */
package com.galvivo.utils;

import android.view.View;

/**
 * Click listener that drops a click coming within BaseConfig.intervalMillis of the last one it
 * passed on.
 */
public abstract class OnClickFilteListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Dropped clicks do not move lastClickTime. For example, with 500 ms, clicks at 1000 and
        // 1300 give one pass, while a click at 1600 passes (600 ms).
        if (now - lastClickTime < BaseConfig.intervalMillis) {
            return;
        }
        lastClickTime = now;
        onFilteredClick(v);
    }

    public abstract void onFilteredClick(View v);
}
