/*
 * Binds a battery drawing and a text field. Each update passes the event to the drawing and writes
 * a percentage plus the status text. Collapse progress fades only the text.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;

/**
 * Battery level and status of the lock page's header.
 */
public class ScreenLockItemBatteryView extends ScreenLockBaseItemView {

    private MoviePlayBatteryView batteryView;
    private TextView textView;

    public ScreenLockItemBatteryView(Context context) {
        super(context);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_lock_item_battery;
    }

    @Override
    protected void bindViews(View itemView) {
        batteryView = itemView.findViewById(R.id.battery_view);
        textView = itemView.findViewById(R.id.tv_battery);
    }

    @Override
    protected void updateProgress(float progress) {
        // Only the text fades; the drawing stays opaque. For example, progress 0.25 gives a text
        // alpha of 0.75.
        textView.setAlpha(1 - progress);
    }

    /**
     * The event is null until the first battery broadcast; the view keeps its text then.
     */
    public void update(ScreenLockEvent event) {
        if (event == null) {
            return;
        }
        batteryView.updateState(event);
        // batteryLevel is treated as a fraction and rounded to a whole percent. For example, 0.456
        // becomes "46% " followed by the status text.
        textView.setText(Math.round(event.batteryLevel * 100) + "% " + event.batteryText);
    }
}
