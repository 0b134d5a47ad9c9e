package com.cydelio.ads.mgr;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdsLog;

import java.util.List;

/**
 * Load callback; all fields must be set before it is registered.
 */
class BannerAdManager$2 implements TTAdNative.NativeExpressAdListener {
    
    AdsResourceEnum adResource;
    BannerAdManager manager;

    String codeId;
    ViewGroup container;
    Activity activity;

    AdsLogCallback callback;

    @Override
    public void onError(int code, String errorMsg) {
        AdsLog.info("AdsManager", "BannerAd onError errCode: " + code + ", errMsg: " + errorMsg);
        if (callback != null) {
            callback.onLogEvent("onError", errorMsg);
        }
        manager.onAdError(manager.createError(code, errorMsg), codeId, adResource);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty or null list is only logged, and the listener gets no error.
        if (ads == null || ads.size() <= 0) {
            AdsLog.error("AdsManager", "BannerAd load success, but list is null");
            return;
        }
        // Only the first ad is kept.
        manager.expressAd = ads.get(0);
        AdsLog.info("AdsManager", "BannerAd onNativeExpressAdLoad");
        if (callback != null) {
            callback.onLogEvent("onNativeExpressAdLoad", "");
        }
        // The banner is shown as soon as it loads, then the event is reported with codeId.
        manager.showBanner(activity, container, codeId, callback);
        manager.onAdEvent(codeId, adResource);

    }
}
