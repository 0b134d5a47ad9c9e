/*
 * Listens for battery-changed broadcasts and turns each one into a type 10 ScreenLockEvent holding
 * the charge fraction, a charging flag and a status text. The event is stored in
 * ScreenLockHelper.lastBatteryEvent, where the lock screen reads it when it opens; this receiver
 * does not post it on EventBus.
 */
package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.galvivo.third.R;
import com.galvivo.utils.GlobalApp;

import java.util.Objects;

public class BatteryChangeReceiver extends BroadcastReceiver {

    /**
     * Kept between broadcasts, so a status outside the four handled cases reuses the previous
     * broadcast's text, or the unknown text on the first broadcast.
     */
    private String batteryStatusText = GlobalApp.getStringRes(R.string.sc_battery_unkown);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals also tolerates an intent with a null action.
        if (Objects.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
            updateBatteryStatus(intent);
        }
    }

    /**
     * 更新电池信息，通过BatteryManager获取电池参数并封装成ScreenLockEvent
     */
    private void updateBatteryStatus(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        ScreenLockEvent event = new ScreenLockEvent(10);
        // Level divided by scale gives a fraction between 0 and 1; for example, level 45 on scale
        // 100 gives 0.45. The cast applies before the division, so integer truncation does not
        // occur.
        event.batteryLevel = (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / intent
                .getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Only the charging status sets chargingStatus to 1; full, discharging and not charging
        // all set 0.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                // 充电中
                batteryStatusText = GlobalApp.getStringRes(R.string.sc_battery_protecting);
                event.chargingStatus = 1;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                // 放电中
                batteryStatusText = GlobalApp.getStringRes(R.string.sc_battery_discharging);
                event.chargingStatus = 0;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                // 充满
                batteryStatusText = GlobalApp.getStringRes(R.string.sc_battery_charg_finished);
                event.chargingStatus = 0;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                // 未充电
                batteryStatusText = GlobalApp.getStringRes(R.string.sc_battery_careing);
                event.chargingStatus = 0;
                break;
        }
        event.batteryText = batteryStatusText;

        ScreenLockHelper.lastBatteryEvent = event;
    }
}
