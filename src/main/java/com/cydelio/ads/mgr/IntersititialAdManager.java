/*
 * Loads and shows full-screen interstitial ads through TTAdSdk, using two singleton instances: one
 * preloads and reloads after each show, the other only shows. preloadAd issues a load request and
 * sets loading. loadAndShowAd issues no request; it shows the ad this instance already holds, or,
 * while a load is in flight, sets showWhenLoaded so that the load callback shows the ad. Each load
 * rebuilds the load and interaction listeners, which capture the activity, code id and ad type and
 * forward SDK events to the inherited BaseAdManager report methods. The public calls and the SDK
 * callbacks share the fields loading, showWhenLoaded and fullScreenVideoAd.
 */
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdInfoUtil;
import com.cydelio.ads.util.AdsLog;

public class IntersititialAdManager extends BaseAdManager {
    /**
     * Replaced on every load, and the request is given the listener built just before it.
     */
    private TTAdNative.FullScreenVideoAdListener loadListener;
    /**
     * preload is fixed per instance; when it is true, each shown ad starts a fresh load from
     * onAdShow.
     */
    private boolean preload, loading;
    /**
     * Two independent singletons, each with its own ad, flags and listeners, so an ad preloaded on
     * one cannot be shown through the other.
     */
    private static IntersititialAdManager loadShowInstance, preloadInstance;
    /**
     * Holds the latest ad from the load or cached callback. It is null until this instance's first
     * load succeeds and is not cleared after a show.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    //load完成后要立马显示的控制
    private boolean showWhenLoaded = false;

    /**
     * Built together with loadListener for each load, and attached to the ad only when the ad is
     * shown.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    private IntersititialAdManager(boolean preload) {
        this.preload = preload;
    }

    /**
     * Lazily creates the instance that does not reload after a show; the class lock guards
     * creation, while the return reads the field outside the lock.
     */
    public static IntersititialAdManager getLoadShowInstance() {
        synchronized (IntersititialAdManager.class) {
            if (loadShowInstance == null) {
                loadShowInstance = new IntersititialAdManager(false);
            }
        }
        return loadShowInstance;
    }

    /**
     * Instance whose shown ads trigger the next preload from onAdShow.
     */
    public static IntersititialAdManager getPreloadInstance() {
        synchronized (IntersititialAdManager.class) {
            if (preloadInstance == null) {
                preloadInstance = new IntersititialAdManager(true);
            }
        }
        return preloadInstance;
    }

    /**
     * idName is mapped to a code id by AdInfoUtil before any check, so the empty or "0" test in
     * loadOrQueueAd applies to the mapped value.
     */
    public void preloadAd(Activity context, String idName) {
        logMessage("preloadAd Intersititial");
        AdsResourceEnum adsTypeEnum = AdsResourceEnum.CSJ_INTERSTITIAL;
        loadOrQueueAd(context, AdInfoUtil.getCodeId(idName), adsTypeEnum, null, true);
    }

    /**
     * Shows rather than loads: if this instance holds no ad and nothing is loading, it only logs
     * and returns.
     */
    public void loadAndShowAd(Activity context, String idName) {
        logMessage("loadAnsShowAd Intersititial");
        AdsResourceEnum adsTypeEnum = AdsResourceEnum.CSJ_INTERSTITIAL;
        loadOrQueueAd(context, AdInfoUtil.getCodeId(idName), adsTypeEnum, null, false);
    }

    /**
     * Captures context, code id, ad type and callback in fresh listeners. Calling it again drops
     * the previous listeners from the fields, but an ad already shown keeps the interaction
     * listener it was given.
     */
    private void createAdListeners(Activity context, String idName, AdsResourceEnum adsType, AdsLogCallback logEventCallback) {
        //设置广告事件监听

        loadListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                logMessage("IntersititialAd onError code = " + i + " msg = " + s);
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("IntersititialAd onInterstitialAdLoadError", "");
                }
                loading = false;
                // loading is cleared before the report, so a later loadAndShowAd shows any ad held
                // from an earlier load, or logs, instead of queueing.
                onAdError(createError(i, s), idName, adsType);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                logMessage("IntersititialAd onFullScreenVideoLoaded");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("IntersititialAd onFullScreenVideoAdLoad", "");
                }
                // onAdShow reads this field when it fires. Later callbacks use the ad captured
                // there.
                IntersititialAdManager.this.fullScreenVideoAd = ad;
                // The deferred show runs before onAdEvent and before loading is cleared. loading
                // is cleared here, in the cached callback and in onError.
                if(showWhenLoaded){
                    // showWhenLoaded is not cleared here; it stays true until the next
                    // loadOrQueueAd call resets it.
                    showFullScreenAd(context,idName,logEventCallback);
                }
                onAdEvent(idName, adsType);
                loading = false;
            }

            @Override
            @Deprecated
            public void onFullScreenVideoCached() {
                logMessage("IntersititialAd onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                logMessage("IntersititialAd onFullScreenVideoCached");
                // Overwrites the ad stored by the load callback and clears loading, but neither
                // shows a queued ad nor reports onAdEvent.
                IntersititialAdManager.this.fullScreenVideoAd = ad;

                loading = false;

            }
        };

        interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            private TTFullScreenVideoAd shownAd;

            @Override
            public void onAdShow() {
                logMessage("IntersititialAd onAdShow");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("IntersititialAd onAdShow", "");
                }
                // Captured before the reload below, which may replace fullScreenVideoAd with the
                // next ad.
                shownAd = fullScreenVideoAd;
                MediationFullScreenManager manager = null;
                if (shownAd != null) {
                    manager = shownAd.getMediationManager();
                }
                // The show and preload reports receive the same manager, which is null when no ad
                // was held.
                onAdShow2(manager, adsType, false);
                onAdPreload(manager, adsType, false);
                if (preload) {
                    logMessage("preloadAd onAdShow Intersititial");
                    // idName here is already the code id, so it is passed in directly. This reload
                    // resets showWhenLoaded and replaces both listener fields.
                    loadOrQueueAd(context, idName, AdsResourceEnum.CSJ_INTERSTITIAL, null, true);
                }

            }

            @Override
            public void onAdVideoBarClick() {
                logMessage("IntersititialAd onAdVideoBarClick");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onAdVideoBarClick", "");
                }
                MediationFullScreenManager manager = null;
                if (shownAd != null) {
                    manager = shownAd.getMediationManager();
                }
                onAdClick(manager, adsType, false);
            }

            @Override
            public void onAdClose() {
                logMessage("IntersititialAd onAdClose");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("IntersititialAd onAdClose", "");
                }
                MediationFullScreenManager manager = null;
                if (shownAd != null) {
                    manager = shownAd.getMediationManager();
                }
                // Closing the ad is reported through onAdReady.
                onAdReady(manager, adsType, false);
            }

            @Override
            public void onVideoComplete() {
                logMessage("IntersititialAd onVideoComplete");
                AdsLogCallback intersititialVideoLogCallback = logEventCallback;
                if (intersititialVideoLogCallback != null) {
                    intersititialVideoLogCallback.onLogEvent("onVideoComplete", "");
                }
                MediationFullScreenManager manager = null;
                if (shownAd != null) {
                    manager = shownAd.getMediationManager();
                }
                onAdComplete(manager, adsType, false);

            }

            @Override
            public void onSkippedVideo() {
                logMessage("IntersititialAd onSkippedVideo");
                AdsLogCallback intersititialVideoLogCallback = logEventCallback;
                if (intersititialVideoLogCallback != null) {
                    intersititialVideoLogCallback.onLogEvent("onSkippedVideo", "");
                }
                MediationFullScreenManager manager = null;
                if (shownAd != null) {
                    manager = shownAd.getMediationManager();
                }
                // A skip is reported through onAdStatusChanged.
                onAdStatusChanged(manager, adsType, false);

            }
        };
    }

    private void loadOrQueueAd(Activity context, String idName, AdsResourceEnum adsTypeEnum, AdsLogCallback logEventCallback, boolean onlyLoad) {
        // Every call clears a queued show first, so a preload started while a show is pending
        // drops that show.
        showWhenLoaded = false;
        if (adsTypeEnum == null) {
            logMessage("loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        // An empty id or "0" is treated as a disabled placement: onActivityPrepare receives the
        // error tip, and nothing is loaded or shown.
        if (TextUtils.isEmpty(idName) || "0".equals(idName)) {
            logMessage("loadAnsShowAdInner, but adsTypeEnum is null");
            String errTips = "placementId 为空，当前广告位没有开启";
            onActivityPrepare(context, errTips);
            return;
        }

        // Example: while loading is true, loadAndShowAd only sets showWhenLoaded, and the later
        // load callback shows the new ad; while loading is false, it shows whatever ad is held
        // now.
        if (onlyLoad) {
            showWhenLoaded = false;
            loadFullScreenAd(context, idName, adsTypeEnum, logEventCallback);
        } else if (!loading) {
            showWhenLoaded = false;
            showFullScreenAd(context, idName, logEventCallback);
        }else{
            showWhenLoaded = true;
        }
    }

    private void loadFullScreenAd(Activity context, String idName, AdsResourceEnum adsType, AdsLogCallback logEventCallback) {
        logMessage("doLoadInterstitialFullAd");
        //广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(idName)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)//静默播放
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        //加载全屏广告
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(context);
        // Listeners are rebuilt before the request because the next line passes the loadListener
        // field.
        createAdListeners(context, idName, adsType, logEventCallback);
        ttan.loadFullScreenVideoAd(adSlot, loadListener);
        // Set after the request is issued. It stays true until a load, cached or error callback arrives.
        loading = true;
    }

    /**
     * 展示全屏广告
     */
    private void showFullScreenAd(Activity context, String idName, AdsLogCallback logEventCallback) {
        logMessage("showInterstitialFullAd");
        // Logs and returns when no ad is held or the ad has no mediation manager, so nothing is
        // shown and no event is reported.
        if (fullScreenVideoAd == null) {
            logMessage("请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        } else {
            MediationFullScreenManager manager = fullScreenVideoAd.getMediationManager();
            if (manager == null) {
                logMessage("mTTFullScreenVideoAd getMediationManager() 为空");
                return;
            }
        }

        //在获取到广告后展示
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
        // The current interactionListener is attached just before showing, so the shown ad carries
        // the listeners built by this instance's latest load.
        fullScreenVideoAd.showFullScreenVideoAd(context);
    }

    /**
     * Appends this instance's toString so that log lines tell the preload and load-show instances
     * apart.
     */
    private void logMessage(String msg) {
        AdsLog.info("AdsManager", msg + "  :" + this);
    }
}
