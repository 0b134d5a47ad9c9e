/*
 * Enforces the Wi-Fi-only download setting. On each connectivity broadcast, and whenever the
 * setting changes, it stops every task on each registered Aria download receiver if the setting is
 * on and Wi-Fi is not connected. Nothing here resumes tasks when Wi-Fi returns.
 */
package com.galvivo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.galvivo.downloader.R;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.net.NetworkUtils;

import java.util.Map;

public class ConnectionReceiver extends BroadcastReceiver {

    public static void stopTasksWithoutWifi() {
        // The setting defaults to false, so with no stored value nothing is stopped.
        boolean wifiOnly = PreferenceManager.getDefaultSharedPreferences(GlobalApp.getContext()).getBoolean(GlobalApp.getStringRes(R.string.setting_aria_wifi_only), false);
        if (wifiOnly && !NetworkUtils.isWifiConnected(GlobalApp.getContext())){
            // Walks every receiver Aria holds for the app and stops tasks only through download
            // receivers; other receiver kinds are skipped.
            for (Map.Entry<String,AbsReceiver> entry : Aria.get(GlobalApp.getContext()).getReceiver().entrySet()){
                AbsReceiver receiver = entry.getValue();
                if (receiver instanceof DownloadReceiver){
                    ((DownloadReceiver) receiver).stopAllTask();
                }
            }
        }
    }

    public static IntentFilter createConnectivityFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return mFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored; a null action would otherwise throw in the string
        // switch.
        if (action != null) {
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    stopTasksWithoutWifi();
                    break;
            }
        }
    }
}
