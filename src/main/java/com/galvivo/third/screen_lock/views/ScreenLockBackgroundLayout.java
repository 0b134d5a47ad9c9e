/*
 * Fades two layers by the same progress: setProgress lowers the background drawable's alpha, and
 * dispatchDraw paints the foreground color over the children with that color's own alpha scaled
 * down.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvivo.third.R;

/**
 * Root of the lock page. While the unlock drawer opens (progress 0 to 1) its dark foreground
 * thins out, so what lies under the page shows through; the foreground can be switched off.
 */
public class ScreenLockBackgroundLayout extends FrameLayout {

    private boolean foregroundEnable = true;
    private float progress;

    public ScreenLockBackgroundLayout(Context context) {
        super(context);
    }

    public ScreenLockBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForegroundEnable(boolean enable) {
        foregroundEnable = enable;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (getBackground() != null) {
            // Progress 0 keeps alpha 255, 0.5 gives 128 (127.5 rounded) and 1 gives 0; without a
            // background this step is skipped.
            getBackground().setAlpha(Math.round(255 * (1 - progress)));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the foreground tint covers them.
        super.dispatchDraw(canvas);
        if (foregroundEnable) {
            int color = getResources().getColor(R.color.screen_lock_foreground);
            // Scales the color's own alpha: with alpha 128 and progress 0.25, round(128 * 0.75) =
            // 96.
            int alpha = Math.round((color >>> 24) * (1 - progress));
            // The scaled alpha goes back into the top byte while the RGB bits are kept.
            canvas.drawColor((alpha << 24) | (color & 0xFFFFFF));
        }
    }
}
