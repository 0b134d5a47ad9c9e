/*
 * A process-wide singleton; onEvent passes the event name and parameter map unchanged to
 * MobclickAgent.
 */
package com.galvivo.statistic;

import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends named events to Umeng analytics; nothing is sent while analytics are disabled.
 */
public class Statistics {

    private static final Statistics instance = new Statistics();

    public static Statistics getInstance() {
        return instance;
    }

    public void onEvent(String eventName, Map<String, String> params) {
        // Both checks run before the call, so events arriving before the app context exists, or
        // while analyticsEnabled is false, are dropped and not queued.
        if (!BaseConfig.analyticsEnabled || GlobalApp.appContext == null) {
            return;
        }
        MobclickAgent.onEvent(GlobalApp.appContext, eventName, params);
    }
}
