/*
 * Builds notifications on a named channel and creates that channel first on Android O and later,
 * where a notification must name an existing channel to be shown.
 */
package com.galvivo.utils.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {

    /**
     * A builder on the given channel; the channel, named by its id, is created first where the
     * system has channels. Low importance, so repeated progress updates make no sound.
     */
    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // Creating a channel whose id already exists does no harm, so this can run for every
        // notification; below O the compat builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
