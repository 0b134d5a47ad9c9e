/*
 * Keeps the Aria download configuration in step with the app's default shared preferences. init
 * registers this object as a preference listener. It then feeds each known setting key through
 * onSharedPreferenceChanged once, so stored values take effect at startup, and registers a
 * ConnectionReceiver for connectivity broadcasts. Later preference edits arrive through the same
 * method, which copies an integer setting into the live DownloadConfig or, for the Wi-Fi-only
 * switch, stops tasks when Wi-Fi is absent.
 */
package com.galvivo.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.config.DownloadConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.plugin.provider.IAriaDownloadProvider;
import com.galvivo.utils.GlobalApp;

public class AriaDownloadProvider implements IAriaDownloadProvider,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set only by init; holds the preferences object this listener is registered on.
     */
    private SharedPreferences preferences;

    @Override
    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Replays each key through the change handler; the order does not matter because each key
        // touches its own config field.
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_max_task));
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_max_thread));
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_max_try_count));
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_over_time));
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_try_gap_time));
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_max_speed));
        onSharedPreferenceChanged(preferences, GlobalApp.getStringRes(R.string.setting_aria_wifi_only));
        // Connectivity broadcasts go to ConnectionReceiver, which re-applies the Wi-Fi-only rule
        // on every network change.
        GlobalApp.getApplication().registerReceiver(new ConnectionReceiver(), ConnectionReceiver.createConnectivityFilter());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Getting the handler here creates and initialises the singleton on first use, so the Aria
        // manager exists before its config is read; every setter below writes straight into that
        // config object.
        DownloadConfig downloadConfig = AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig();
        if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_max_task))) {
            // The current config value is the default, so a key with no stored value leaves the
            // setting unchanged; e.g. if max task is unset and the config holds 3, getInt returns
            // 3 and 3 is written back. Stored values must be ints, since getInt throws
            // ClassCastException for another stored type.
            downloadConfig.setMaxTaskNum(sharedPreferences.getInt(key, downloadConfig.getMaxTaskNum()));
        } else if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_max_thread))) {
            downloadConfig.setThreadNum(sharedPreferences.getInt(key, downloadConfig.getThreadNum()));
        } else if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_max_try_count))) {
            downloadConfig.setReTryNum(sharedPreferences.getInt(key, downloadConfig.getReTryNum()));
        } else if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_over_time))) {
            downloadConfig.setConnectTimeOut(sharedPreferences.getInt(key, downloadConfig.getConnectTimeOut()));
        } else if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_try_gap_time))) {
            downloadConfig.setReTryInterval(sharedPreferences.getInt(key, downloadConfig.getReTryInterval()));
        } else if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_max_speed))) {
            downloadConfig.setMaxSpeed(sharedPreferences.getInt(key, downloadConfig.getMaxSpeed()));
        } else if (TextUtils.equals(key, GlobalApp.getStringRes(R.string.setting_aria_wifi_only))) {
            // The toggle's new value is read inside stopTasksWithoutWifi; switching it off stops
            // nothing and restarts no stopped task.
            ConnectionReceiver.stopTasksWithoutWifi();
        }

    }
}
