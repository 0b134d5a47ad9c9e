/*
 * The alpha follows the drawer's progress, from fully visible at 0 to fully transparent at 1, and
 * reset makes the bar opaque again.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvivo.third.screen_lock.IScreenLockFragment;

/**
 * The "slide to unlock" bar at the bottom of the lock page; it fades while the drawer opens.
 */
public class ScreenLockBottomView extends LinearLayout {

    private IScreenLockFragment screenFragment;

    public ScreenLockBottomView(Context context) {
        super(context);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScreenFragment(IScreenLockFragment screenFragment) {
        this.screenFragment = screenFragment;
    }

    public void setProgress(float progress) {
        // Progress 0.3 gives alpha 0.7.
        setAlpha(1 - progress);
    }

    public void reset() {
        // Restores full opacity, whatever progress was last set.
        setAlpha(1);
    }
}
