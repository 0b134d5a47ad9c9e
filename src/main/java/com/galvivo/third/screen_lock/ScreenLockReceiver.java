/*
 * Handles the broadcasts registered in ScreenLockHelper.registerReceivers. A battery change
 * becomes a type 10 ScreenLockEvent, which is cached in ScreenLockHelper.lastBatteryEvent and
 * posted on EventBus for an open ScreenLockActivity to show. User-present and screen-off
 * broadcasts record their action in ScreenLockHelper.lastAction, and screen-off also starts
 * ScreenLockService. The other registered actions reach onReceive but match none of its branches.
 */
package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.galvivo.third.R;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockReceiver extends BroadcastReceiver {
    /**
     * Persists across broadcasts, so an unhandled battery status reuses the previous text, or the
     * unknown text before any handled status has arrived.
     */
    private String batteryStatusText = GlobalApp.getStringRes(R.string.sc_battery_unkown);

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction()== Intent.ACTION_BATTERY_CHANGED) {
            handleBatteryChanged(intent);
        }
        if (intent.getAction() == Intent.ACTION_USER_PRESENT) {
            ScreenLockHelper.lastAction = Intent.ACTION_USER_PRESENT;
            handleUserPresent(intent);
        }
        if (intent.getAction() == Intent.ACTION_SCREEN_OFF) {
            ScreenLockHelper.lastAction = Intent.ACTION_SCREEN_OFF;
            handleScreenOff(intent);
        }
    }

    private void handleUserPresent(Intent intent) {
    }

    /**
     * Starts the lock screen service each time the screen turns off.
     */
    private void handleScreenOff(Intent intent) {
        ScreenLockService.start();
    }

    /**
     * 更新电池信息，通过BatteryManager获取电池参数并封装成ScreenLockEvent后发送
     */
    private void handleBatteryChanged(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        ScreenLockEvent event = new ScreenLockEvent(10);
        // The fraction is level over scale; for example, 80 of 100 gives 0.8.
        event.batteryLevel = (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / intent
                .getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Only the charging status yields chargingStatus 1; for any other status value the field
        // keeps whatever ScreenLockEvent gave it.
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

        // The event is cached before posting, so a lock screen opened later shows the same value
        // that current subscribers receive.
        ScreenLockHelper.lastBatteryEvent = event;
        EventBus.getDefault().post(event);
    }

}
