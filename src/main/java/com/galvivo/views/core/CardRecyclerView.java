/*
 * A RecyclerView that claims a gesture once the finger moves more than 10 dp from where it went
 * down, comparing squared distances to avoid a square root; ACTION_DOWN is handed to the
 * superclass, and all other actions return false.
 */
package com.galvivo.views.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.utils.utils.DensityUtil;

public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float downX, downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            return super.onInterceptTouchEvent(e);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: if dp2px(10) returns 30, the limit is 900; a move of (20, 25) gives 400 +
            // 625 = 1025, so the gesture is intercepted.
            double dist = Math.pow(e.getX() - downX, 2) + Math.pow(e.getY() - downY, 2);
            if (dist > Math.pow(DensityUtil.dp2px(10.0F), 2)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
