/*
 * Relative layout that can force its height from its width by a fixed ratio before the normal
 * measuring.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout whose height is its width times mRate (0 keeps the normal height).
 */
public class RectRelativeLayout extends RelativeLayout {

    /**
     * Zero or negative leaves measuring unchanged.
     */
    private float mRate;

    public RectRelativeLayout(Context context) {
        super(context);
    }

    public RectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmRate(float rate) {
        this.mRate = rate;
        requestLayout();
    }

    public float getRate() {
        return mRate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRate > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 600 with a rate of 0.5 gives an exact height of 300. The width spec's
            // size is used even when it is not exact.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRate), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
