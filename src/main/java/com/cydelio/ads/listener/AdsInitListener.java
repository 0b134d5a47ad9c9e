/*
 * Receives the outcome of AdsSdk.initSdk once the SDK start finishes.
 */
package com.cydelio.ads.listener;

public interface AdsInitListener {

    void onInitResult(boolean bSucc);

    void onInitFail();
}
