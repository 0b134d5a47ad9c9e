/*
 * Formats the current time as HH:mm in the default locale, once at bind and again on every update.
 * It hands collapse progress to the base class's applyTargetScale, with a target model built from
 * 0.5f.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock (HH:mm) of the lock page's header; it shrinks as the header collapses.
 */
public class ScreenLockItemTimeView extends ScreenLockBaseItemView {

    private TextView timeView;

    public ScreenLockItemTimeView(Context context) {
        super(context);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_lock_item_time;
    }

    @Override
    protected void bindViews(View itemView) {
        timeView = itemView.findViewById(R.id.tv_time);
        // Setting the text at bind means a time shows before the first tick arrives.
        refresh();
    }

    @Override
    protected AttrsModel getTargetModel() {
        // A new model is built on each call from the value 0.5f.
        return new AttrsModel(0.5f);
    }

    @Override
    protected void updateProgress(float progress) {
        applyTargetScale(progress);
    }

    public void refresh() {
        // HH is the 24-hour, zero-padded field, so a time five past nine in the evening shows
        // 21:05. A new formatter is built on every call.
        timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    /**
     * Called on every clock tick.
     */
    public void update() {
        refresh();
    }
}
