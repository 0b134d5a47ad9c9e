/*
 * Loads one feed ad through the openadsdk mediation API and shows it either by template rendering
 * or as a self-rendered view, then preloads the next ad once one is shown. loadAndShowAdInner
 * either starts a load (preload) or shows the ad already held in feedAd. If a load is still in
 * flight, it sets autoShowLater so that onFeedAdLoad shows the ad when it arrives. The listeners
 * built per load and per show share the feedAd, loading, autoShowLater and size fields with the
 * outer methods, and report load, render, show and click events to the base manager.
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
import com.cydelio.ads.util.AdsLog;
import com.cydelio.ads.util.UIUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

/**
 * Feed广告管理
 */
public class FeedAdManager extends BaseAdManager {

    /**
     * Rebuilt on every load so its callbacks capture that request's activity, placement, type and
     * log callback; loadFeedAd receives its value at call time.
     */
    private TTAdNative.FeedAdListener feedAdListener;
    /**
     * Used only on the self-rendered path, where it forwards clicks and shows to the render
     * listener that was current when showFeedAd built it.
     */
    private TTNativeAd.AdInteractionListener interactionListener;
    /**
     * Recreated on each showFeedAd; template ads receive it as their render listener, and
     * self-rendered ads reach it through interactionListener.
     */
    private MediationExpressRenderListener expressRenderListener;
    /**
     * The first entry of the last non-empty load result, replaced by each successful load and null
     * until the first one.
     */
    private TTFeedAd feedAd;
    /**
     * Container whose children are replaced by the shown ad view; it is read both by the immediate
     * show branch and by a deferred show in onFeedAdLoad.
     */
    private ViewGroup parentContainer;
    /**
     * Size of the last load request, stored so that the preload triggered in onAdShow asks for the
     * same image size.
     */
    private int adWidth, adHeight;
    /**
     * Set only after a load request is issued and cleared in onFeedAdLoad and onError.
     */
    private boolean loading;
    /**
     * True when a show was requested while a load was pending, which makes onFeedAdLoad show the
     * new ad at once; a new request or a show event resets it.
     */
    private boolean autoShowLater = false;

    private FeedAdManager() {

    }

    /**
     * A null type returns silently, and an empty or "0" placement id is treated as a disabled slot
     * reported through onActivityPrepare. Example: a show request that arrives between
     * doLoadFeedAd and onFeedAdLoad finds loading true, so it only sets autoShowLater, and the
     * display happens in the load callback.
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

        // A preload clears any pending deferred show, so onFeedAdLoad displays the ad only if a
        // show request comes in after this preload started.
        if(isPreLoad)
        {
            autoShowLater = false;
            doLoadFeedAd(activity, width, height, placementId, adsType, adsCallback);
        }
        else
        {
            if(!loading)
            {
                autoShowLater = false;
                // Uses the parentContainer field, not a parameter; while it is unset, neither
                // branch adds the ad to a container.
                showFeedAd(activity, parentContainer, placementId, adsType, adsCallback);
            }
            else
            {
                // 正在加载，加载完成后再展示
                autoShowLater = true;
            }
        }
    }

    /**
     * 加载广告
     */
    private void doLoadFeedAd(Activity activity, int width, int height, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        AdsLog.debug("AdsManager", "doLoadFeedAd");
        // The size is stored before the request, so later preloads started from onAdShow reuse it.
        adWidth = width;
        adHeight = height;
        // One ad per request; the mediation extras pass per-network video autoplay, download
        // confirmation, video caching and video duration options under the keys given here.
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
        // A fresh TTAdNative is created from the activity for every load.
        TTAdNative mAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The listener field must be replaced before loadFeedAd so the SDK gets the listener bound
        // to this request's arguments.
        createFeedAdListener(activity, placementId, adsType, adsCallback);
        mAdNative.loadFeedAd(adSlot, feedAdListener);

        loading = true;
    }

    /**
     * 展示广告
     */
    private void showFeedAd(Activity activity, ViewGroup parentContainer, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        AdsLog.debug("AdsManager", "showFeedAd");
        // Without a loaded ad nothing is rendered and no event is reported; the ad can only be
        // shown after onFeedAdLoad has stored it.
        if (feedAd == null) {
            AdsLog.log("AdsManager", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        //设置模板渲染监听
        createExpressRenderListener(activity, parentContainer, placementId, adsType, adsCallback);
        // The render listener is built before this branch because both display paths report
        // through it.
        MediationNativeManager mediationManager = feedAd.getMediationManager();
        // Without a mediation manager the ad cannot be classed as template or self-rendered, so
        // the show stops with no callback.
        if (mediationManager == null) {
            return;
        }

        // Template ads are attached later, in onRenderSuccess, while self-rendered ads are
        // attached synchronously in the else branch.
        if (mediationManager.isExpress()) {
            //模板广告设置渲染监听，调用render()方法进行渲染
            feedAd.setExpressRenderListener(expressRenderListener);

            feedAd.render();
        } else {
            //获取自渲染广告view，并设置广告内容交互回调
            final MediationExpressRenderListener renderListener = expressRenderListener;
            // Both click callbacks map to a single onAdClick, so the base manager sees one kind of
            // click event either way.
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
            // The view is detached from any earlier parent before it is added, since an Android
            // view can have only one parent.
            View feedView = FeedAdUtils.getFeedView(feedAd, activity, null, interactionListener);
            if (feedView != null && parentContainer != null) {
                UIUtils.removeFromParent(feedView);
                parentContainer.removeAllViews();
                parentContainer.addView(feedView);
                // On this path onAdLoaded is reported only when a view was returned and actually
                // attached.
                onAdLoaded(mediationManager, adsType);
            }
        }
    }

    /**
     * Each load replaces the previous listener, so a late callback from an older request still
     * runs with that older request's captured arguments.
     */
    private void createFeedAdListener(Activity activity, String placementId, AdsResourceEnum adsType, AdsLogCallback adsCallback) {
        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                AdsLog.log("AdsManager", "FeedAd onError errCode: " + errorCode + ", errMsg: " + errorMsg);
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onError", errorMsg);
                }
                // Clearing loading lets the next show request go straight to showFeedAd;
                // autoShowLater is left as it was.
                loading = false;
                onAdError(createError(errorCode, errorMsg), placementId, adsType);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdsLog.log("AdsManager", "FeedAd onFeedAdLoad isAutoShowLater\uff1a" + autoShowLater);
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onFeedAdLoad", "");
                }
                // Only the first ad is kept, matching setAdCount(1); a null or empty list is
                // reported as error -9000 and feedAd keeps its previous value.
                if (ads != null && ads.size() > 0) {
                    feedAd = ads.get(0);

                    // The ad is shown here only when a show was requested during this load;
                    // otherwise it waits in feedAd for the next non-preload request.
                    if (autoShowLater) {
                        showFeedAd(activity, parentContainer, placementId, adsType, adsCallback);
                    }

                    // onAdEvent is reported after any deferred show has been started.
                    onAdEvent(placementId, adsType);
                } else {
                    AdsLog.debug("AdsManager", "FeedAd load success, but list is null");
                    onAdError(createError(-9000, "FeedAd load success, but list is null"), placementId, adsType);
                }
                // Cleared on the success path and the empty-list path; onError clears it too.
                loading = false;
            }
        };
    }

    /**
     * The container passed to showFeedAd is captured, so this render uses the container from show
     * time even if the field changes later.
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
                    View expressFeedView = feedAd.getAdView();
                    AdsLog.log("AdsManager", "FeedAd expressFeedView\uff1a" + expressFeedView);
                    UIUtils.removeFromParent(expressFeedView);
                    parentContainer.removeAllViews();
                    parentContainer.addView(expressFeedView);
                }

                // onAdLoaded is reported even when feedAd or the container is null and nothing was
                // attached.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                onAdLoaded(mediationManager, adsType);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdsLog.log("AdsManager", "FeedAd onRenderFail");
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onRenderFail", "");
                }
                // Unlike the load errors, this goes to onAdLoadError, as the banner render failure does.
                onAdLoadError(createError(-9001, "onRenderFail"), placementId, adsType, false);
            }

            @Override
            public void onAdShow() {
                AdsLog.log("AdsManager", "FeedAd onAdShow");
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onAdShow", "");
                }

                // The show reaches the base manager with the ad's mediation manager, or with null
                // if no ad is held.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                AdsLog.info("AdsManager", "preloadFeedAd after onAdShow , placementId:" + placementId);
                // Reaches the manager's show event through FeedAdManager.this, since this listener has
                // its own onAdShow.
                FeedAdManager.this.onAdShow2(mediationManager, adsType, false);

                //预加载下一条广告
                autoShowLater = false;
                // The preload reuses the stored size and passes type CSJ_FEED with no log
                // callback, so the next show request can display a cached ad without waiting.
                loadAndShowAdInner(activity, adWidth, adHeight, placementId, AdsResourceEnum.CSJ_FEED, null, true);
            }

            @Override
            public void onAdClick() {
                AdsLog.log("AdsManager", "FeedAd onAdClick");
                if (adsCallback != null) {
                    adsCallback.onLogEvent("onAdClick", "");
                }
                // Clicks from both template and self-rendered ads end here.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                FeedAdManager.this.onAdClick(mediationManager, adsType, false);
            }
        };
    }
}
