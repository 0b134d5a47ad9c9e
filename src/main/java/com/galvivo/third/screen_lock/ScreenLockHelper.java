/*
 * Static helpers and shared state for the lock screen. They register a ScreenLockReceiver, read
 * and write the feature switch in default preferences, query and disable the keyguard, and measure
 * the status bar height. lastAction and lastBatteryEvent are written by the receivers and read
 * elsewhere, such as by ScreenLockActivity.
 */
package com.galvivo.third.screen_lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.galvivo.third.R;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.GlobalApp;

public class ScreenLockHelper {

    /**
     * Starts as USER_PRESENT; ScreenLockReceiver sets it to USER_PRESENT or SCREEN_OFF as those
     * broadcasts arrive.
     */
    public static String lastAction = Intent.ACTION_USER_PRESENT;
    /**
     * Null until a battery broadcast has been handled by one of the receivers.
     */
    public static ScreenLockEvent lastBatteryEvent;

    /**
     * Each call creates and registers another receiver on the application context. Because battery
     * changes are a sticky broadcast, registration also delivers the current battery state at
     * once, which fills lastBatteryEvent.
     */
    public static void registerReceivers() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_SCREEN_ON);
        f.addAction(Intent.ACTION_SCREEN_OFF);
        f.addAction(Intent.ACTION_USER_PRESENT);
        f.addAction(Intent.ACTION_BATTERY_CHANGED);
        f.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        f.addAction(Intent.ACTION_TIME_TICK);
        f.addAction(Intent.ACTION_TIME_CHANGED);
        ScreenLockReceiver lockReceiver = new ScreenLockReceiver();
        {
            GlobalApp.appContext.registerReceiver(lockReceiver, f);
        }
    }

    public static void setSwitchEnabled(boolean enabled) {
        DefaultSPTools.getInstance().putBoolean(GlobalApp.getStringRes(R.string.screen_lock_switch_key), enabled);
    }

    public static boolean isSwitchEnabled() {
        // When the preference has never been written, the switch counts as enabled.
        return DefaultSPTools.getInstance().getBoolean(GlobalApp.getStringRes(R.string.screen_lock_switch_key), true);
    }

    public static boolean isKeyguardLocked() {
        // True while the keyguard is showing and restricting input.
        return ((KeyguardManager) GlobalApp.appContext.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    }

    /**
     * 解锁
     */
    public static void unlockScreen() {
        // Any Throwable from the system services is caught and printed, so callers such as
        // ScreenLockActivity.onPause continue normally.
        try {
            PowerManager powerManager = (PowerManager) GlobalApp.appContext.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            // 关闭系统锁键盘
            KeyguardManager manager = (KeyguardManager) GlobalApp.appContext.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = manager
                    .newKeyguardLock("unLock");
            keyguardLock.disableKeyguard();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static float getStatusBarHeight() {
        // A positive notch height wins. Otherwise the framework's status_bar_height dimension is
        // used, in pixels. If neither is available, the notch value is returned, which is then
        // zero or less.
        float statusBarHeight = NotchScreenUtil.getNotchHeight(GlobalApp.appContext);
        if(statusBarHeight > 0){
            return statusBarHeight;
        }
        int resourceId = GlobalApp.appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? GlobalApp.appContext.getResources().getDimension(resourceId) : statusBarHeight;
    }

}
