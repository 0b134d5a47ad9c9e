package com.cydelio.ads.mgr;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdsLog;

/**
 * Click, show and render callbacks for the loaded banner.
 */
class BannerAdManager$3 implements TTNativeExpressAd.ExpressAdInteractionListener {
    AdsResourceEnum adResource;
    BannerAdManager manager;

    String codeId;
    AdsLogCallback callback;

    @Override
    public void onAdClicked(View view, int type) {
        AdsLog.info("AdsManager", "BannerAd onAdClicked");
        if (callback != null) {
            callback.onLogEvent("onAdClicked", "");
        }
        // The manager events need expressAd for its mediation manager, so they are skipped without
        // it.
        if (manager.expressAd == null) {
            return;
        }
        manager.onAdClick(manager.expressAd.getMediationManager(), adResource, false);
    }

    @Override
    public void onAdShow(View view, int type) {
        AdsLog.info("AdsManager", "BannerAd onAdShow");
        if (callback != null) {
            callback.onLogEvent("onAdShow", "");
        }
        if (manager.expressAd == null) {
            return;
        }
        manager.onAdShow2(manager.expressAd.getMediationManager(), adResource, false);

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdsLog.info("AdsManager", "BannerAd onRenderFail");
        if (callback != null) {
            callback.onLogEvent("onRenderFail", "");
        }
        if (manager.expressAd == null) {
            return;
        }

        // The -9000 code is passed to onAdLoadError, which BaseAdManager leaves empty, so it
        // reaches the listener only when a subclass overrides it.
        manager.onAdLoadError(manager.createError(-9000, "onRenderFail"), codeId, adResource, false);
    }

    @Override
    public void onRenderSuccess(View view, float v, float v2) {
        // Success is only logged, and no listener event is sent.
        AdsLog.info("AdsManager", "BannerAd onRenderSuccess");
        if (callback != null) {
            callback.onLogEvent("onRenderSuccess", "");
        }
    }

}
