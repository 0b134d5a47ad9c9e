/*
 * Loads a mediated splash ad through the bytedance open ad SDK and places its view into a
 * caller-supplied container. loadAndShowAd resolves the placement id and hands off to
 * loadAndShowAdInner, which checks its inputs and then posts to the container to read its size.
 * doLoadSplashAd builds the ad slot, installs fresh listeners and starts the load. On render
 * success the ad is stored and showSplashAd attaches its view. On close the ad is reported and
 * destroyed. The singleton keeps the optional request info, both listeners and the current ad in
 * fields, and every load overwrites the listeners.
 */
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdInfoUtil;
import com.cydelio.ads.util.AdsLog;
import com.cydelio.ads.util.UIUtils;

public class SplashAdManager extends BaseAdManager {
    /**
     * Created lazily by getInstance and shared by all callers, so the fields below carry over from
     * one load to the next.
     */
    private static SplashAdManager instance = null;
    private MediationSplashRequestInfo requestInfo;
    private TTAdNative.CSJSplashAdListener csjSplashAdListener;
    private CSJSplashAd.SplashAdListener splashAdListener;


    private CSJSplashAd splashAd;

    private SplashAdManager() {

    }

    public static SplashAdManager getInstance() {
        synchronized (SplashAdManager.class) {
            if (instance == null) {
                instance = new SplashAdManager();
            }
        }
        return instance;
    }


    /**
     * Only used if called before a load, since doLoadSplashAd reads the field when it builds the
     * slot. It builds an anonymous subclass with the network name "pangle", the code id, the app
     * id and an empty fourth argument.
     */
    public void setRequestInfo(String appId, String splashCodeId) {
        requestInfo = new MediationSplashRequestInfo("pangle", splashCodeId, appId, "") {
        };
    }

    /**
     * Checks run in a fixed order. A null type returns silently. An empty or "0" placement is
     * treated as a disabled slot and reported through onActivityPrepare. A null container returns
     * without any callback.
     */
    private void loadAndShowAdInner(final Activity pActivity, ViewGroup pParentContainer, String pPlacementIdStr, final AdsResourceEnum pAdsType, final AdsLogCallback pCallback) {
        if (pAdsType == null) {
            AdsLog.i("AdsManager", "loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        if (TextUtils.isEmpty(pPlacementIdStr) || "0".equals(pPlacementIdStr)) {
            AdsLog.i("AdsManager", "loadAnsShowAdInner, but adsTypeEnum is null");
            onActivityPrepare(pActivity, "placementId 为空，当前广告位没有开启");
            return;
        }
        if (pParentContainer == null) {
            AdsLog.i("AdsManager", "parentContainer is null");
            return;
        }


        AdsLog.d("AdsManager", "loadAnsShowAdInner mCSJSplashAd");
        // Final copies let the Runnable below capture the arguments.
        final ViewGroup parentContainer = pParentContainer;
        final String placementId = pPlacementIdStr;
        final AdsLogCallback callback = pCallback;
        final AdsResourceEnum adsType = pAdsType;
        // Wait for layout so the container's size can be used as the accepted ad size
        parentContainer.post(new Runnable() {
            @Override
            public void run() {
                // Sizes are in pixels and become the accepted image size of the slot.
                int widthPx = parentContainer.getWidth();
                int heightPx = parentContainer.getHeight();
                AdsLog.i("AdsManager", "parentContainer width:" + widthPx);
                AdsLog.i("AdsManager", "parentContainer height:" + heightPx);
                doLoadSplashAd(pActivity, parentContainer, widthPx, heightPx, placementId, adsType, callback);
            }
        });
    }


    public void loadAndShowAd(final Activity pActivity, ViewGroup pParentContainer, String pPlacementIdStr) {
        AdsLog.d("AdsManager", "loadAnsShowAd mCSJSplashAd");
        // The callback is null here, so every pCallback check in the listeners skips its log
        // event. The type is always CSJ_SPLASH.
        loadAndShowAdInner(pActivity, pParentContainer, AdInfoUtil.getPlacementId(pPlacementIdStr), AdsResourceEnum.CSJ_SPLASH, null);
    }


    /**
     * splashAd is cleared only when it has a mediation manager, so an ad without one stays
     * referenced.
     */
    public void destroy() {
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
            splashAd = null;
        }
    }

    private void doLoadSplashAd(final Activity pActivity, final ViewGroup pParentContainer, int pWidthPx, int pHeightPx, String pPlacementId, final AdsResourceEnum pAdsType, final AdsLogCallback pCallback) {
        AdsLog.d("AdsManager", "doLoadSplashAd");
        MediationAdSlot.Builder mediationAdSlotBuilder = new MediationAdSlot.Builder();
        if (requestInfo != null) {
            mediationAdSlotBuilder.setMediationSplashRequestInfo(requestInfo);
        }
        // Pre-loading is always requested, and the request info is attached only when
        // setRequestInfo has run.
        MediationAdSlot mediationAdSlot = mediationAdSlotBuilder.setSplashPreLoad(true).build();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pPlacementId)
                .setImageAcceptedSize(pWidthPx, pHeightPx)
                .setMediationAdSlot(mediationAdSlot)
                .build();
        // A new native loader is created from the activity on every load.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(pActivity);
        final AdsLogCallback callback = pCallback;
        // Must run before loadSplashAd, because the load passes the csjSplashAdListener field,
        // which would otherwise be null on the first load or left over from an earlier one.
        initListeners(pActivity, pParentContainer, pPlacementId, pAdsType, callback);
        // Load timeout is 10000 ms.
        mTTAdNative.loadSplashAd(adSlot, csjSplashAdListener, 10000);
    }

    private void showSplashAd(final Activity pActivity, final ViewGroup pParentContainer, String adsPosId, AdsLogCallback pCallback) {

        AdsLog.d("AdsManager", "showSplashAd");
        if (splashAd == null) {
            AdsLog.e("AdsManager", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The listener is set before the view is attached, so show and click events reach this
        // load's listener.
        splashAd.setSplashAdListener(splashAdListener);

        if (pParentContainer != null) {
            View splashView = splashAd.getSplashView();
            // Detaching first matters because Android's addView throws if the view still has a
            // parent, and removeAllViews clears any earlier content from the container.
            UIUtils.removeFromParent(splashView);
            pParentContainer.removeAllViews();
            pParentContainer.addView(splashView);
        }
    }

    /**
     * Both listeners close over this call's arguments and are stored in fields, replacing the ones
     * from any previous load.
     */
    private void initListeners(final Activity pActivity, final ViewGroup pParentContainer, final String pPlacementId, final AdsResourceEnum pAdsType, final AdsLogCallback pCallback) {
        csjSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                AdsLog.e("AdsManager", "SplashAd onSplashLoadSuccess");
                if (pCallback != null) {
                    pCallback.onLogEvent("SplashAd onSplashLoadSuccess", "");
                }
                // Load success only reports the event; display waits for onSplashRenderSuccess.
                onAdEvent(pPlacementId, pAdsType);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                AdsLog.e("AdsManager", "SplashAd onSplashLoadFail errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                if (pCallback != null) {
                    pCallback.onLogEvent("SplashAd onSplashLoadFail", error.getMsg());
                }
                onAdError(error, pPlacementId, pAdsType);

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                AdsLog.e("AdsManager", "SplashAd onSplashRenderSuccess");
                if (pCallback != null) {
                    pCallback.onLogEvent("onSplashRenderSuccess", "");
                }
                // Stored before showSplashAd, which reads the field and returns early if it is
                // null.
                splashAd = ad;
                showSplashAd(pActivity, pParentContainer, pPlacementId, pCallback);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                AdsLog.e("AdsManager", "SplashAd onSplashRenderFail errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                if (pCallback != null) {
                    pCallback.onLogEvent("onError", error.getMsg());
                }
                // A render failure is reported the same way as a load failure, under the same
                // placement and type.
                onAdError(error, pPlacementId, pAdsType);

            }
        };

        splashAdListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                AdsLog.e("AdsManager", "SplashAd onSplashAdShow");
                if (pCallback != null) {
                    pCallback.onLogEvent("onSplashAdShow", "");
                }
                // splashAd may already be null here if destroy has run.
                MediationSplashManager manager = splashAd != null ? splashAd.getMediationManager() : null;
                // If the ad is missing, a null manager is passed on to the base class.
                onAdShow2(manager, pAdsType, false);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                AdsLog.e("AdsManager", "SplashAd onSplashAdClick");
                MediationSplashManager manager = splashAd != null ? splashAd.getMediationManager() : null;
                onAdClick(manager, pAdsType, false);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeCode) {
                AdsLog.e("AdsManager", "SplashAd onSplashAdClose");
                MediationSplashManager manager = splashAd != null ? splashAd.getMediationManager() : null;
                // A close is reported through onAdReady with the ad's manager, whatever the close
                // code.
                onAdReady(manager, pAdsType, false);
                // Runs after onAdReady, because destroy clears splashAd, which the line above
                // still reads.
                destroy();
            }
        };
    }
}
