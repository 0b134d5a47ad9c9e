/*
 * A short-lived started service whose only work is to open the lock activity and then stop itself.
 */
package com.galvivo.third.screen_lock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvivo.utils.GlobalApp;

/**
 * Started when the screen goes off; shows the lock page if the user has it switched on.
 */
public class ScreenLockService extends Service {

    public static void start() {
        // The switch is checked before starting, so with it off no service runs at all.
        if (!ScreenLockHelper.isSwitchEnabled()) {
            return;
        }
        GlobalApp.appContext.startService(new Intent(GlobalApp.appContext, ScreenLockService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent page = new Intent(this, ScreenLockActivity.class);
        // NEW_TASK is required when starting an activity from a service, which has no task of its
        // own.
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(page);
        // stopSelf with startId stops the service only if no newer start arrived in the meantime,
        // and START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
