/*
 * Supplies only a layout id and a fade. It keeps no fields, and its alpha depends on collapse
 * progress alone.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.third.R;

/**
 * The menu mark of the lock page's header; it fades out as the header collapses.
 */
public class ScreenLockItemMenuView extends ScreenLockBaseItemView {

    public ScreenLockItemMenuView(Context context) {
        super(context);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_lock_item_menu;
    }

    @Override
    protected void updateProgress(float progress) {
        // Alpha is 1 minus progress. For example, progress 0.4 leaves the mark at 0.6 and full
        // collapse hides it.
        setAlpha(1 - progress);
    }
}
