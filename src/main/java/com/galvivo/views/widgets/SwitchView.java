/*
 * A toggle drawn as a rounded track with a round knob. A tap goes to onClick: with no listener the
 * view flips itself, and with one it only asks toggleToOn or toggleToOff. It then waits for that
 * listener to call setOpened, which stores the state and invalidates so onDraw repaints the track
 * colour and moves the knob.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the OnStateChangedListener to turn it on or off; the listener
 * decides and calls setOpened.
 */
public class SwitchView extends View implements View.OnClickListener {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private OnStateChangedListener onStateChangedListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // invalidate schedules onDraw, so the new state shows on the next frame.
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing else would ever call setOpened, so the view flips its own
        // state.
        if (onStateChangedListener == null) {
            setOpened(!opened);
        } else if (opened) {
            onStateChangedListener.toggleToOff(this);
        } else {
            onStateChangedListener.toggleToOn(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height is the corner radius and also the knob's offset from the ends: a 100x40
        // view gives radius 20, a knob centre at x=80 when opened or x=20 when closed, and a knob
        // radius of 16.
        float radius = getHeight() / 2f;
        paint.setColor(opened ? 0xffe9463c : 0xffcccccc);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(opened ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
    }
}
