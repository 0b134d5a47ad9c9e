/*
 * Shows a download progress notification driven by UpdateEvent objects. Callers get an instance
 * from create, set the title and content, then call initNotification, which copies those values
 * into a NotificationCompat builder. Values set after initNotification do not reach the builder.
 * onUpdateEvent then either advances the progress bar or cancels the notification under the same
 * id.
 */
package com.galvivo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.galvivo.base.R;
import com.galvivo.update.UpdateEvent;
import com.galvivo.utils.utils.NotificationUtils;

public class ProgressNotificationHelper{
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private String content = "";
    public static ProgressNotificationHelper create(int notificationId){
        ProgressNotificationHelper helper = new ProgressNotificationHelper();
        // Replaces the default id 10001, so helpers created with different ids show separate
        // notifications.
        helper.notificationId = notificationId;
        return helper;
    }

    private String title = "";
    private int notificationId = 10001;
    private PendingIntent contentIntent;
    /**
     * A fraction in which 1.0 means complete; updateProgress scales it to the 0-100 bar range.
     */
    private float progress;

    private void updateProgress() {
        // Before initNotification runs, the builder is null and progress updates are ignored.
        if (builder != null) {
            // The cast truncates, so progress 0.456 gives a bar value of 45 and the label 已下载45%.
            builder.setProgress(100, (int)(progress*100), false);
            notificationManager.notify(notificationId, builder.build());
            builder.setContentText("已下载" + (int)(progress*100) + "%");
            notificationManager.notify(notificationId, builder.build());
        }
    }

    private void cancelNotification(String error) {
        // Does nothing if initNotification never ran.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public ProgressNotificationHelper setContent(String content){
        this.content = content;
        return this;
    }
    public ProgressNotificationHelper setTag(String content){
        return this;
    }
    public ProgressNotificationHelper setTitle(String title){
        this.title = title;
        return this;
    }

    public ProgressNotificationHelper setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public ProgressNotificationHelper setSummary(String content){
        return this;
    }

    /**
     * Creates the builder on the notification_tips_category channel with an empty bar of maximum
     * 100. Nothing appears until the first progress update calls notify.
     */
    public ProgressNotificationHelper initNotification() {
        builder = NotificationUtils.createBuilder(GlobalApp.appContext, "notification_tips_category");
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(title);
        builder.setContentText(content);
        notificationManager = (NotificationManager) GlobalApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setProgress(100, 0, false);
        return this;
    }

    /**
     * Type 5 cancels the notification and type 1 updates progress; any other type is ignored. The
     * data must be a String for type 5 and a Float for type 1, or the cast throws
     * ClassCastException.
     */
    public void onUpdateEvent(UpdateEvent updateEvent) {
        if (updateEvent.type == 5) {
            String error = (String)updateEvent.data;
            cancelNotification(error);
        }
        if (updateEvent.type == 1) {
            progress = (Float)updateEvent.data;
            updateProgress();
        }
    }
}
