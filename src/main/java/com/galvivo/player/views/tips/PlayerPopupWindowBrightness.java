/*
 * Shows a centred brightness popup and sets the activity window's brightness from a drag distance.
 * show records the starting brightness on a 0–255 scale, and each updateBrightness call adds the
 * drag's fraction of the screen to that start. The result is therefore measured from the gesture
 * start and does not accumulate across calls.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.CommonUtils;

public class PlayerPopupWindowBrightness extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private ViewHolder viewHolder;
    /**
     * Starting brightness on a 0–255 scale, read each time show runs.
     */
    private int originalBrightness = 1;

    public PlayerPopupWindowBrightness(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        View view = View.inflate(this.activity, R.layout.player_module_popup_brightness, null);
        viewHolder = new ViewHolder(view);
        setContentView(view);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Converts a 0–100 percentage to the window's 0.0–1.0 screenBrightness, so 75 becomes 0.75.
     */
    private void setWindowBrightness(int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness * 1.0f / 100.0f;
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        readCurrentBrightness();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void updateBrightness(int change) {
        // Divides by the screen width in landscape and the height in portrait. With a height of
        // 2000, a change of 500 and a start of 128, the result is 0.25 + 128/255 ≈ 0.752, or 75.2,
        // which is shown and applied as 75%; the result is clamped to 0–100.
        float percent = (float) change * 1f / (CommonTools.isLandscape(activity) ? CommonUtils.getScreenWidth() : CommonUtils.getScreenHeight());
        float brightness = ((float) originalBrightness * 1f / 255 + percent);
        brightness = brightness * 100;
        if (brightness > 100) {
            brightness = 100;
        }
        if (brightness < 0) {
            brightness = 0;
        }
        viewHolder.brightnessText.setText("亮度" + (int) brightness + "%");
        setWindowBrightness((int) brightness);
    }

    private void readCurrentBrightness() {
        // A window that does not override brightness reports -1, which gives a negative value here
        // and falls back to the system setting, also on a 0–255 scale.
        float current = activity.getWindow().getAttributes().screenBrightness;
        originalBrightness = (int) (current * 255);
        if (originalBrightness < 0) {
            originalBrightness = getSystemBrightness(activity);
        }
    }

    private int getSystemBrightness(Activity activity) {
        int systemBrightness = 0;
        try {
            ContentResolver resolver = activity.getContentResolver();
            systemBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    static class ViewHolder {

        TextView brightnessText;

        ViewHolder(View rootView) {
            brightnessText = rootView.findViewById(R.id.gesture_bright_text);
            LinearLayout layoutBrightness = rootView.findViewById(R.id.gesture_bright_layout);
        }
    }
}
