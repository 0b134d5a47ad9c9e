/*
 * Loads and shows express banner ads. ExpressAdListener receives the SDK load result, keeps the
 * first ad on its BannerAdManager, builds an interaction listener and a dislike callback for it,
 * and calls showBanner at once to put the view into the container. Interaction events are logged,
 * mirrored to the optional AdsLogCallback, and forwarded through BaseAdManager to the registered
 * AdsLoadListener. A render failure comes back as a load error. NativeToBannerListener turns
 * mediated native ads into banner views.
 */
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.mgr.utils.MediationNativeToBannerUtils;
import com.cydelio.ads.util.AdsLog;

import java.util.List;

/**
 * Holds one loaded express banner at a time; ExpressAdListener sets expressAd on load.
 */
public class BannerAdManager extends BaseAdManager {

    /**
     * Holds only the latest loaded ad. Each load overwrites it, and the show and click callbacks
     * read it at call time.
     */
    TTNativeExpressAd expressAd;

    /**
     * Both listener fields are filled on load and attached in showBanner; before any load they are
     * null.
     */
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTNativeExpressAd.ExpressAdInteractionListener expressListener;


    private BannerAdManager() {

    }

    /**
     * Requires a prior successful load. The listeners are attached on every call, even when the
     * view or container is null and nothing is shown.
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
            // Clearing first keeps one banner in the container, so a later call replaces the
            // earlier view.
            container.removeAllViews();
            container.addView(expressAdView);
        }
    }

    /**
     * activity must be set before the SDK asks for a view, because the conversion is given it.
     */
    static class NativeToBannerListener extends MediationNativeToBannerListener {
        @Override
        public @Nullable View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
            return MediationNativeToBannerUtils.getBannerViewFromNativeAd(iMediationNativeAdInfo, activity);
        }

        Activity activity;

    }

    /**
     * Its fields are plain package fields filled by whoever creates it. manager must be non-null
     * before any callback, since both methods dereference it.
     */
    static class ExpressAdListener implements TTAdNative.NativeExpressAdListener {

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
            // The error reaches AdsLoadListener.onAdError with codeId as the event string.
            manager.onAdError(manager.createError(code, errorMsg), codeId, adResource);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // An empty result is only logged: no error reaches the listener, and any earlier
            // expressAd is kept.
            if (ads == null || ads.size() <= 0) {
                AdsLog.error("AdsManager", "BannerAd load success, but list is null");
                return;
            }
            manager.expressAd = ads.get(0);
            ExpressInteractionListener interactionListener = new ExpressInteractionListener();
            interactionListener.adResource = adResource;
            interactionListener.manager = manager;
            interactionListener.codeId = codeId;
            interactionListener.callback = callback;
            // Listeners are stored on the manager before showBanner runs, because showBanner reads
            // them from there.
            manager.expressListener = interactionListener;
            DislikeCallback dislike = new DislikeCallback();
            dislike.callback = callback;
            manager.dislikeCallback = dislike;
            AdsLog.info("AdsManager", "BannerAd onNativeExpressAdLoad");
            if (callback != null) {
                callback.onLogEvent("onNativeExpressAdLoad", "");
            }
            // The ad is shown at once, using the activity and container this listener was given.
            manager.showBanner(activity, container, codeId, callback);
            manager.onAdEvent(codeId, adResource);

        }
    }

    static class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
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
            // Click and show events are dropped while no ad is held; otherwise they carry the
            // mediation manager of the ad held at call time, with false as the last flag.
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

            // The -9000 code is passed to onAdLoadError, which hands it on as a load error.
            manager.onAdLoadError(manager.createError(-9000, "onRenderFail"), codeId, adResource, false);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            AdsLog.info("AdsManager", "BannerAd onRenderSuccess");
            if (callback != null) {
                callback.onLogEvent("onRenderSuccess", "");
            }
        }

    }

    /**
     * Only logs dislike events; nothing is removed or reported to the AdsLoadListener.
     */
    static class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {


        AdsLogCallback callback;
        @Override
        public void onShow() {
            AdsLog.debug("AdsManager", "TTAdDislike  onShow");
            if (callback != null) {
                callback.onLogEvent("TTAdDislike onShow", "");
            }
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            AdsLog.debug("AdsManager", "TTAdDislike  onSelected");
            if (callback != null) {
                callback.onLogEvent("TTAdDislike onSelected", "");
            }

        }

        @Override
        public void onCancel() {
            AdsLog.debug("AdsManager", "TTAdDislike  onCancel");
            if (callback != null) {
                callback.onLogEvent("TTAdDislike onCancel", "");
            }
        }

    }
}
