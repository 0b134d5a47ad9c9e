/*
 * Keeps one shared instance that loads a single feed ad through the openadsdk mediation API and
 * shows it as soon as it arrives. loadAndShowAd stores the container, maps the placement id
 * through AdInfoUtil and always starts a new load. onFeedAdLoad then calls showFeedAd, which
 * either renders a template ad and attaches it in onRenderSuccess or attaches a self-rendered view
 * at once. The listeners share feedAd and the container with the outer methods and report load,
 * render, show and click events to the base manager. A show event is only reported; no follow-up
 * load is issued.
 */
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.mgr.utils.FeedAdUtils;
import com.cydelio.ads.util.AdInfoUtil;
import com.cydelio.ads.util.AdsLog;
import com.cydelio.ads.util.UIUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

/**
 * Feed广告管理
 */
public class FeedAdManager2 extends BaseAdManager {
    /**
     * Created lazily by the first getInstance call and shared by every caller afterwards.
     */
    private static FeedAdManager2 instance;

    private TTAdNative.FeedAdListener feedAdListener;
    private TTNativeAd.AdInteractionListener interactionListener;
    private MediationExpressRenderListener expressRenderListener;
    /**
     * The first ad of the most recent non-empty load result; each successful load replaces it.
     */
    private TTFeedAd feedAd;
    /**
     * Set by every loadAndShowAd call before its load starts, so a load callback shows into the
     * container of the most recent caller.
     */
    private ViewGroup parentContainer;
    private boolean loading;
    private boolean autoShowLater = false;

    /**
     * The null check and the creation both run under the class lock, so concurrent first calls
     * create at most one instance.
     */
    public static FeedAdManager2 getInstance() {
        synchronized (FeedAdManager2.class) {
            if (instance == null) {
                instance = new FeedAdManager2();
            }
        }
        return instance;
    }

    private FeedAdManager2() {

    }

    /**
     * Each call starts a fresh load; the ad is shown from the load callback rather than from a
     * previously cached ad.
     */
    public void loadAndShowAd(Activity activity, ViewGroup parentContainer, int width, int height, String placementId) {
        this.parentContainer = parentContainer;
        AdsLog.info("AdsManager", "loadAnsShowAd   placementId:" + placementId);
        // The incoming id is mapped through AdInfoUtil.getPlacementId first, so the empty and "0"
        // checks apply to the mapped value.
        loadAndShowAdInner(activity, width, height, AdInfoUtil.getPlacementId(placementId), AdsResourceEnum.CSJ_FEED, null, false);
    }

    /**
     * A null type returns silently, while an empty or "0" placement id is treated as a disabled
     * slot and reported through onActivityPrepare; any other request goes on to load.
     */
    private void loadAndShowAdInner(Activity activity, int width, int height, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback, boolean isPreLoad) {
        if (adsType == null) {
            AdsLog.debug("AdsManager", "loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        if (TextUtils.isEmpty(placementId) || "0".equals(placementId)) {
            AdsLog.debug("AdsManager", "loadAnsShowAdInner, but adsTypeEnum is null");
            onActivityPrepare(activity, "placementId 为空，当前广告位没有开启");
            return;
        }

        doLoadFeedAd(activity, width, height, placementId, adsType, adsCallback);
    }

    /**
     * 加载广告
     */
    private void doLoadFeedAd(Activity activity, int width, int height, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        AdsLog.debug("AdsManager", "doLoadFeedAd");
        // One ad per request, carrying per-network video autoplay, download confirmation, video
        // caching and video duration options as mediation extras under the keys given here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setImageAcceptedSize(width, height)
                .setAdCount(1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build())
                                .setExtraObject("key_baidu_request_parameters", new RequestParameters.Builder().downloadAppConfirmPolicy(2).build())
                                .setExtraObject("key_baidu_cache_video_only_wifi", true)
                                .setExtraObject("key_gdt_min_video_duration", 1000)
                                .setExtraObject("key_gdt_max_video_duration", 2000)
                                .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                                .build())
                .build();
        // A new TTAdNative is created from the activity for every load.
        TTAdNative mAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The listener field is replaced before loadFeedAd reads it, so the callbacks use this
        // request's arguments.
        createFeedAdListener(activity, placementId, adsType, adsCallback);
        mAdNative.loadFeedAd(adSlot, feedAdListener);
    }

    /**
     * 展示广告
     */
    private void showFeedAd(Activity activity, ViewGroup parentContainer, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        AdsLog.debug("AdsManager", "showFeedAd");
        // With no loaded ad nothing is shown and no event fires.
        if (feedAd == null) {
            AdsLog.log("AdsManager", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        //设置模板渲染监听
        createExpressRenderListener(activity, parentContainer, placementId, adsType, adsCallback);
        // Both display paths report through the render listener built just above.
        MediationNativeManager mediationManager = feedAd.getMediationManager();
        // Without a mediation manager the ad cannot be classed as template or self-rendered, so
        // the show stops with no callback.
        if (mediationManager == null) {
            return;
        }

        // Template ads are attached in onRenderSuccess after render(); self-rendered ads are
        // attached below in the same call.
        if (mediationManager.isExpress()) {
            //模板广告设置渲染监听，调用render()方法进行渲染
            feedAd.setExpressRenderListener(expressRenderListener);

            feedAd.render();
        } else {
            //获取自渲染广告view，并设置广告内容交互回调
            final MediationExpressRenderListener renderListener = expressRenderListener;
            // Both click callbacks map to one onAdClick, so the base manager sees a single click
            // event type.
            interactionListener = new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    renderListener.onAdClick();
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    renderListener.onAdClick();
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    renderListener.onAdShow();
                }
            };
            // The returned view is detached from any old parent and then replaces all of the
            // container's children; onAdLoaded fires only when a view came back.
            View feedView = FeedAdUtils.getFeedView(feedAd, activity, null, interactionListener);
            if (feedView != null) {
                UIUtils.removeFromParent(feedView);
                parentContainer.removeAllViews();
                parentContainer.addView(feedView);
                onAdLoaded(mediationManager, adsType);
            }
        }
    }

    /**
     * A new listener is made per load, capturing that request's activity, placement, type and log
     * callback.
     */
    private void createFeedAdListener(Activity activity, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                AdsLog.log("AdsManager", "FeedAd onError errCode: " + errorCode + ", errMsg: " + errorMsg);
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onError", errorMsg);
                }
                // Load errors are passed on with the SDK's own code and message, and nothing is
                // retried.
                onAdError(createError(errorCode, errorMsg), placementId, adsType);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdsLog.log("AdsManager", "FeedAd onFeedAdLoad isAutoShowLater\uff1a" + autoShowLater);
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onFeedAdLoad", "");
                }
                // Only the first ad is kept, matching setAdCount(1), and it is shown at once.
                // Example: a one-ad list leads to showFeedAd and then onAdEvent, while a null or
                // empty list gives error -9000 with no show and leaves feedAd unchanged.
                if (ads != null && ads.size() > 0) {
                    feedAd = ads.get(0);
                    showFeedAd(activity, parentContainer, placementId, adsType, adsCallback);
                    onAdEvent(placementId, adsType);
                } else {
                    AdsLog.debug("AdsManager", "FeedAd load success, but list is null");
                    onAdError(createError(-9000, "FeedAd load success, but list is null"), placementId, adsType);
                }
                loading = false;
            }
        };
    }

    /**
     * The container passed to showFeedAd is captured here rather than read from the field when
     * rendering finishes.
     */
    private void createExpressRenderListener(Activity activity, ViewGroup parentContainer, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        expressRenderListener = new MediationExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height, boolean fromMediation) {
                AdsLog.log("AdsManager", "FeedAd onRenderSuccess parentContainer\uff1a" + parentContainer);
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onRenderSuccess", "");
                }

                //将模板渲染后的广告view添加到container中
                if (feedAd != null && parentContainer != null) {
                    // The rendered template view is detached from any earlier parent before it
                    // replaces the container's children.
                    View expressFeedView = feedAd.getAdView();
                    AdsLog.log("AdsManager", "FeedAd expressFeedView\uff1a" + expressFeedView);
                    UIUtils.removeFromParent(expressFeedView);
                    parentContainer.removeAllViews();
                    parentContainer.addView(expressFeedView);
                }

                // onAdLoaded still fires when the container is null and nothing was attached.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                onAdLoaded(mediationManager, adsType);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdsLog.log("AdsManager", "FeedAd onRenderFail");
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onRenderFail", "");
                }
                // Reported as error -9001 through onAdLoadError, as the banner render failure is.
                onAdLoadError(createError(-9001, "onRenderFail"), placementId, adsType, false);
            }

            @Override
            public void onAdShow() {
                AdsLog.log("AdsManager", "FeedAd onAdShow");
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onAdShow", "");
                }

                // The show is reported with the ad's mediation manager, or with null when no ad is
                // held.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                AdsLog.info("AdsManager", "preloadFeedAd after onAdShow , placementId:" + placementId);
                FeedAdManager2.this.onAdShow2(mediationManager, adsType, false);
            }

            @Override
            public void onAdClick() {
                AdsLog.log("AdsManager", "FeedAd onAdClick");
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onAdClick", "");
                }
                // Clicks from both template and self-rendered ads end here.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                FeedAdManager2.this.onAdClick(mediationManager, adsType, false);
            }
        };
    }
}
