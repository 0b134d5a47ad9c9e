package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.third.screen_lock.ScreenLockEvent;

/**
 * A battery drawn as an outline filled to the level: green while charging, white otherwise, red
 * below 20%.
 */
public class MoviePlayBatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float level = 1f;
    private boolean charging;

    public MoviePlayBatteryView(Context context) {
        super(context);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The event is null until the first battery broadcast; the view keeps its state then.
     */
    public void updateState(ScreenLockEvent event) {
        if (event == null) {
            return;
        }
        level = Math.max(0, Math.min(1, event.batteryLevel));
        charging = event.chargingStatus == 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getHeight() / 10f;
        float capWidth = getWidth() / 12f;
        float bodyRight = getWidth() - capWidth;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(charging ? Color.GREEN : level < 0.2f ? Color.RED : Color.WHITE);
        rect.set(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + (bodyRight - stroke * 3) * level, getHeight() - stroke * 1.5f);
        canvas.drawRect(rect, paint);
    }
}
