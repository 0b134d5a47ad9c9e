/*
 * Shows a seek popup near the top of the screen with the target time, the total duration and a
 * direction label. showSeek fills in the duration and shows the window; showSeekProgress then
 * updates the time and label as the drag goes on.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.utils.StringUtils;

public class PlayerPopupWindowSeek extends PopupWindow {

    private Activity activity;
    private View anchorView;

    private TextView currentTimeView;
    private TextView durationView;
    private TextView gestureIconView;

    public PlayerPopupWindowSeek(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;

        View popupWindowView = View.inflate(this.activity, R.layout.player_module_popup_seek, null);
        currentTimeView = popupWindowView.findViewById(R.id.play_progress_time);
        durationView = popupWindowView.findViewById(R.id.play_progress_time_duration);
        gestureIconView = popupWindowView.findViewById(R.id.play_progress_gesture_icon);
        setContentView(popupWindowView);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Anchored to the top of the screen with a 200 px downward offset; the direction icon is made
     * visible each time.
     */
    public void showSeek(int duration) {
        gestureIconView.setVisibility(View.VISIBLE);
        durationView.setText(StringUtils.formatTime(duration));
        super.showAtLocation(anchorView, Gravity.TOP, 0, 200);
    }

    public void setCurrentTime(int time) {
        currentTimeView.setText(StringUtils.formatTime(time));
    }

    /**
     * Sets the current time, then labels the popup as forward when isFastForward is true and as
     * backward otherwise.
     */
    public void showSeekProgress(int time, boolean isFastForward) {
        setCurrentTime(time);
        gestureIconView.setText(isFastForward ? "快进" : "快退");
    }
}
