/*
 * Inflates its layout through the base class and ignores collapse progress, so the header's
 * collapse never changes its look. Visibility is the only state it manages.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.third.R;

/**
 * The refresh button of the lock page's header; the content fragment shows or hides it.
 */
public class ScreenLockItemRefreshView extends ScreenLockBaseItemView {

    public ScreenLockItemRefreshView(Context context) {
        super(context);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_lock_item_refresh;
    }

    @Override
    protected void updateProgress(float progress) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the header lays out as if the button were absent.
        setVisibility(GONE);
    }
}
