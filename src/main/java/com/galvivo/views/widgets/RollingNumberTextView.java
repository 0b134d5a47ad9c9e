/*
 * Text view for an amount with two decimals. Each value shown is kept in number, so an animated
 * change rolls from what is on screen to the target over 800 ms. A new call cancels any roll in
 * progress first.
 */
package com.galvivo.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows an amount with two decimals; with animate, the number rolls up from the one shown.
 */
public class RollingNumberTextView extends AppCompatTextView {

    /**
     * The last value shown; it starts at 0, so the first animated call rolls up from 0.00.
     */
    private float number;
    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        super(context);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(float target, boolean animate) {
        if (animator != null) {
            // A cancelled roll stops at its last frame, so the next roll starts from the value on
            // screen.
            animator.cancel();
        }
        if (!animate) {
            show(target);
            return;
        }
        animator = ValueAnimator.ofFloat(number, target);
        animator.setDuration(800);
        // Each frame goes through show, which keeps number in step with the text.
        animator.addUpdateListener(a -> show((float) a.getAnimatedValue()));
        animator.start();
    }

    private void show(float value) {
        number = value;
        // Locale.US keeps a dot as the decimal mark on every device.
        setText(String.format(Locale.US, "%.2f", value));
    }
}
