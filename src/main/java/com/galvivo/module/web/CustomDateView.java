/*
 * Date item from the screen-lock view family that supplies its own layout and turns off progress
 * and target-model handling. bindViews creates the parent's ViewHolder from this view, refreshes
 * it and then sets targetModel to null. getTargetModel returns null and updateProgress ignores its
 * value.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.bird.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;

public class CustomDateView extends ScreenLockItemDateView{

    public CustomDateView(Context context) {
        super(context);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_date_view;
    }

    @Override
    public void updateProgress(float v) {

    }

    @Override
    protected ScreenLockBaseItemView.AttrsModel getTargetModel() {
        return null;
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ScreenLockItemDateView.ViewHolder(this);
        refresh();
        targetModel = null;
    }
}
