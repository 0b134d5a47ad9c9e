/*
 * updateState clamps and stores the event's values, then requests a redraw. onDraw paints from
 * those two fields and never reads the event itself, and every size it uses comes from the view's
 * size and the screen density.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.third.screen_lock.ScreenLockEvent;

/**
 * Battery icon of the full-screen player: an outline filled to the battery level, green while
 * charging, from the last battery event.
 */
public class MoviePlayBatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, so the icon is drawn full before any event arrives.
     */
    private float level = 1f;
    private boolean charging;

    public MoviePlayBatteryView(Context context) {
        super(context);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null event (no broadcast seen yet) changes nothing.
     */
    public void updateState(ScreenLockEvent event) {
        if (event == null) {
            return;
        }
        // Clamped to 0..1 so the fill never runs past the outline: 1.3 draws as full and -0.2 as
        // empty.
        level = Math.max(0f, Math.min(1f, event.batteryLevel));
        charging = event.chargingStatus == 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One dp in pixels, used as the stroke width and as the unit for the insets below.
        float stroke = getResources().getDisplayMetrics().density;
        float w = getWidth();
        float h = getHeight();
        // The tip takes the right tenth of the width, and the outline ends where the tip begins.
        float capWidth = w / 10;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, w - capWidth - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - capWidth, h / 3, w, h * 2 / 3, paint);
        paint.setColor(charging ? 0xFF4CAF50 : 0xFFFFFFFF);
        // The fill is inset two strokes from the outline, and its width is the inner span times
        // level. For example, w 100 at density 1 gives cap 10 and span 100 - 10 - 4 = 86, so level
        // 0.5 puts the right edge at 2 + 43 = 45.
        canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (w - capWidth - stroke * 4) * level, h - stroke * 2, paint);
    }
}
