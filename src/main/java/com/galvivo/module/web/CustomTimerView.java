/*
 * Time item from the screen-lock view family that keeps all parent behaviour and only supplies its
 * own layout resource. Each constructor passes its arguments straight to the parent.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.bird.R;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;

public class CustomTimerView extends ScreenLockItemTimeView{

    public CustomTimerView(Context context) {
        super(context);
    }

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_time_view;
    }
}
