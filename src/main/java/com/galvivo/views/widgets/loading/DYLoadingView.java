/*
 * start runs an endless animator that goes from 0 to 1 and back, keeping its value in fraction.
 * onDraw uses fraction to place two circles as mirror images around the centre. stop cancels and
 * drops the animator, and fraction keeps its last value.
 */
package com.galvivo.views.widgets.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two dots swapping places while loading; start() runs it, stop() ends it.
 */
public class DYLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public DYLoadingView(Context context) {
        this(context, null);
    }

    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A previous run is cancelled first so that two animators never both write fraction.
        stop();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE and INFINITE, each 600 ms sweep is followed by one back, so a full round
        // trip takes 1200 ms.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        // Example with width 100 and height 20: radius 10. Fraction 0 puts the first dot at 10 and
        // the second at 90, fraction 1 swaps them, and fraction 0.5 puts both at 50.
        float left = radius + (getWidth() - 2 * radius) * fraction;
        float right = getWidth() - left;
        paint.setColor(0xffff3c5a);
        canvas.drawCircle(left, radius, radius, paint);
        paint.setColor(0xff00e5ff);
        canvas.drawCircle(right, radius, radius, paint);
    }
}
