/*
 * A plain view whose one added method, setColor, paints its background with the given color int.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ImageColorLayout extends View {

    public ImageColorLayout(Context context) {
        super(context);
    }

    public ImageColorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(@ColorInt int color){
        setBackgroundColor(color);
    }
}
