/*
 * A TextView helper that replaces one compound drawable and keeps the other three, and can tint
 * them all at once. setDrawable reads the current four, sizes the new one to its intrinsic bounds,
 * puts it in its slot and writes all four back.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose compound drawables can be swapped one side at a time and tinted.
 */
public class TextDrawableView extends AppCompatTextView {

    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setDrawable(int index, Drawable drawable) {
        // The array order is left, top, right, bottom, so index 0 is left and index 3 is bottom.
        Drawable[] drawables = getCompoundDrawables();
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set, so a drawable needs them
            // first; passing null clears that side.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        drawables[index] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableLeft(Drawable drawable) {
        setDrawable(0, drawable);
    }

    public void setDrawableBottom(Drawable drawable) {
        setDrawable(3, drawable);
    }

    /**
     * Tints every compound drawable with the colour.
     */
    public void setDrawableColor(int color) {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate keeps the filter off other drawables that share the same state, and
                // SRC_IN keeps each drawable's shape while replacing its colours.
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        invalidate();
    }
}
