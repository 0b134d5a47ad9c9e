package com.cydelio.ads.mgr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdsLog;

/**
 * Holds one loaded express banner at a time; BannerAdManager$2 sets expressAd on load.
 */
public class BannerAdManager extends BaseAdManager {

    TTNativeExpressAd expressAd;

    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTNativeExpressAd.ExpressAdInteractionListener expressListener;


    private BannerAdManager() {

    }

    /**
     * Does nothing until an ad is loaded.
     */
    void showBanner(Activity activity, ViewGroup container, String codeId, AdsLogCallback callback) {
        if (expressAd == null) {
            AdsLog.info("AdsManager", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        expressAd.setExpressInteractionListener(expressListener);
        expressAd.setDislikeCallback(activity,dislikeCallback);
        View expressAdView = expressAd.getExpressAdView();
        if (expressAdView != null && container != null) {
            // Clears the container so it holds only this banner.
            container.removeAllViews();
            container.addView(expressAdView);
        }
    }
}
