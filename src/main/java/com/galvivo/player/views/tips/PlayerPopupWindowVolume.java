/*
 * Shows a centred volume popup and sets the device volume from a drag distance. show records the
 * starting volume, and each updateVolume call scales the drag's fraction of the screen to the
 * maximum volume, adds it to that start and shows the matching percentage.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.device.PlayTools;
import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.CommonUtils;

public class PlayerPopupWindowVolume extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private ViewHolder viewHolder;
    /**
     * Start volume captured by show; updateVolume works relative to it.
     */
    private int originalVolume = 0;

    public PlayerPopupWindowVolume(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        View view = View.inflate(this.activity, R.layout.player_module_popup_volume, null);
        viewHolder = new ViewHolder(view);
        setContentView(view);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void readCurrentVolume() {
        originalVolume = PlayTools.getVolume(activity);
    }

    public void show() {
        readCurrentVolume();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void updateVolume(int change) {
        float percent = (float) change * 1f / (CommonTools.isLandscape(activity) ? CommonUtils.getScreenWidth() : CommonUtils.getScreenHeight());
        // With a maximum of 15, a start of 5 and a drag fraction of 0.2, the new volume is (int)
        // 3.0 + 5 = 8. The set is skipped when the device already reports that level.
        int volume = (int) (PlayTools.getMaxVolume(activity) * percent) + originalVolume;
        if (PlayTools.getVolume(activity) != volume) {
            PlayTools.setVolume(activity, volume);
        }
        // The displayed percentage uses the unrounded fraction: 5/15 + 0.2 ≈ 0.533, shown as 53%
        // after clamping to 0–100.
        float brightness = (float) originalVolume * 1f / PlayTools.getMaxVolume(activity) + percent;
        brightness = brightness * 100;
        if (brightness > 100) {
            brightness = 100;
        }
        if (brightness < 0) {
            brightness = 0;
        }
        viewHolder.volumeText.setText("音量" + (int) brightness + "%");
    }

    static class ViewHolder {

        TextView volumeText;

        ViewHolder(View rootView) {
            volumeText = rootView.findViewById(R.id.gesture_volume_text);
        }
    }
}
