/*
 * Receives tag and message pairs that banner listeners emit alongside AdsLog.
 */
package com.cydelio.ads.listener;

public interface AdsLogCallback {

    void onLogEvent(String tag, String msg);
}
