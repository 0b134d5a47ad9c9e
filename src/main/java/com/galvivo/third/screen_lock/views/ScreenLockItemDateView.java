/*
 * Fills two text fields through a ViewHolder from the current time, once at bind and again on
 * every update. Collapse progress fades the whole item.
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
 * The date and weekday of the lock page's header; it fades out as the header collapses.
 */
public class ScreenLockItemDateView extends ScreenLockBaseItemView {

    protected ViewHolder viewHolder;

    public ScreenLockItemDateView(Context context) {
        super(context);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_lock_item_date;
    }

    @Override
    protected void bindViews(View itemView) {
        // The holder searches from this view after the layout is inflated. refresh needs the
        // holder, so it runs only once the holder exists.
        viewHolder = new ViewHolder(this);
        refresh();
    }

    @Override
    protected void updateProgress(float progress) {
        // Alpha is 1 minus progress. For example, progress 0.3 gives 0.7 and full collapse gives
        // 0.
        setAlpha(1 - progress);
    }

    public void refresh() {
        Date now = new Date();
        // M and d are unpadded, so a single-digit month or day shows one digit. Locale.CHINA is
        // fixed here, unlike the time view, which uses the default locale.
        viewHolder.dateView.setText(new SimpleDateFormat("M月d日", Locale.CHINA).format(now));
        // EEEE gives the full weekday name in Chinese, whatever the device language.
        viewHolder.weekView.setText(new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
    }

    /**
     * Called on every clock tick.
     */
    public void update() {
        refresh();
    }

    public static class ViewHolder {
        public TextView dateView;
        public TextView weekView;

        public ViewHolder(View itemView) {
            dateView = itemView.findViewById(R.id.tv_date);
            weekView = itemView.findViewById(R.id.tv_week);
        }
    }
}
