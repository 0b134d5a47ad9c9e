/*
 * Loads a rewarded video ad through TTAdSdk and shows it as soon as it arrives, using one shared
 * instance. loadAndShowAd maps the name to a code id and rejects an empty or "0" id; loadRewardAd
 * then rebuilds three listeners and issues the request. The load listener takes whichever of the
 * load or cached callbacks comes first, stores the ad in rewardVideoAd, shows it when asked and
 * reports onAdEvent. showRewardAd attaches the main and play-again interaction listeners. These
 * forward show, click, close, completion, skip, error and reward events to the inherited report
 * methods, with the final flag true only for the play-again listener.
 */
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdInfoUtil;
import com.cydelio.ads.util.AdsLog;

public class RewardAdManager extends BaseAdManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static RewardAdManager instance;
    /**
     * Ad from the most recent delivered load. The interaction listeners read it when each event
     * fires, so a newer load changes the manager they report.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Rebuilt for each load, and the request receives the one built just before it.
     */
    private TTAdNative.RewardVideoAdListener loadListener;
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener;
    /**
     * Attached to the ad alongside interactionListener. It reports the same events, with the
     * play-again flag set to true.
     */
    private TTRewardVideoAd.RewardAdInteractionListener playAgainListener;

    private RewardAdManager() {

    }

    /**
     * The class lock guards lazy creation; the return reads the field outside the lock.
     */
    public static RewardAdManager getInstance() {
        synchronized (RewardAdManager.class) {
            if (instance == null) {
                instance = new RewardAdManager();
            }
        }
        return instance;
    }

    /**
     * 加载奖励视频广告
     */
    private void loadOrQueueAd(Activity context, String idName, AdsResourceEnum adsTypeEnum, AdsLogCallback logEventCallback, boolean showWhenLoaded) {
        // Each valid call issues a new request straight away; no state here tracks an earlier
        // request that is still in flight.
        if (adsTypeEnum == null) {
            AdsLog.info("AdsManager", "loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        // An empty id or "0" counts as a disabled placement: onActivityPrepare gets the error tip,
        // and no request is made.
        if (TextUtils.isEmpty(idName) || "0".equals(idName)) {
            AdsLog.info("AdsManager", "loadAnsShowAdInner, but adsTypeEnum is null");
            String errTips = "placementId 为空，当前广告位没有开启";
            onActivityPrepare(context, errTips);
            return;
        }
        // showWhenLoaded is passed down rather than stored, so each request's listener keeps its
        // own value.
        loadRewardAd(context, idName, adsTypeEnum, logEventCallback, showWhenLoaded);
    }

    /**
     * Always requests with showWhenLoaded true and no log callback, so every onLogEvent branch in
     * the listeners is skipped on this path, and the ad is shown on its first delivery.
     */
    public void loadAndShowAd(Activity context, String idName) {
        AdsLog.debug("AdsManager", "loadAnsShowAd");
        AdsResourceEnum adsTypeEnum = AdsResourceEnum.CSJ_REWARD;
        loadOrQueueAd(context, AdInfoUtil.getCodeId(idName), adsTypeEnum, null, true);
    }

    /**
     * 加载奖励广告
     */
    private void loadRewardAd(Activity context, String idName, AdsResourceEnum adsType, AdsLogCallback logEventCallback, boolean showWhenLoaded) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(idName)
                .setOrientation(1)
                .build();
        //获取TTAdNative广告加载类，来加载广告
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative ttan = ttAdManager.createAdNative(context);
        // A previous request's listener object stays with that request, so each request has its
        // own delivered flag.
        createAdListeners(context, idName, adsType, logEventCallback, showWhenLoaded);
        ttan.loadRewardVideoAd(adSlot, loadListener);
    }

    /**
     * Every listener captures this request's arguments; only the load listener keeps state of its
     * own.
     */
    private void createAdListeners(Activity context, String idName, AdsResourceEnum adsType, AdsLogCallback logEventCallback, boolean showWhenLoaded) {
        //设置广告加载事件监听
        loadListener = new TTAdNative.RewardVideoAdListener() {
            // Set once this request's ad has been handed on, so the second callback is skipped.
            private boolean delivered;

            @Override
            public void onError(int i, String s) {
                AdsLog.verbose("AdsManager", "RewardVideoAd onError errCode: " + i + ", errMsg: " + s);
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onError", s);
                }
                // There is no retry and rewardVideoAd is left unchanged, so any ad from an earlier
                // request stays stored.
                onAdError(createError(i, s), idName, adsType);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                AdsLog.verbose("AdsManager", "RewardVideoAd onRewardVideoAdLoad");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onRewardVideoAdLoad", "");
                }
                // The callback is still logged above when it is skipped here. Example: a load
                // callback followed by a cached callback for one request gives one show and one
                // onAdEvent, not two.
                if (delivered) {
                    return;
                }
                delivered = true;
                rewardVideoAd = ad;
                if (showWhenLoaded) {
                    // The ad is shown before onAdEvent is reported.
                    showRewardAd(context, idName, logEventCallback);
                }
                onAdEvent(idName, adsType);
            }

            @Override
            public void onRewardVideoCached() {
                // This no-argument overload only logs; it does not set delivered.
                AdsLog.verbose("AdsManager", "RewardVideoAd onRewardVideoCached");

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                AdsLog.verbose("AdsManager", "RewardVideoAd onRewardVideoCached");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onRewardVideoCached", "");
                }
                // Used only when the load callback has not already delivered this request's ad.
                if (delivered) {
                    return;
                }
                delivered = true;
                rewardVideoAd = ad;
                if (showWhenLoaded) {
                    showRewardAd(context, idName, logEventCallback);
                }
                onAdEvent(idName, adsType);
            }
        };

        // Handlers that report a manager read rewardVideoAd at event time, pass null when no ad is
        // stored, and report with the play-again flag false.
        interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdsLog.verbose("AdsManager", "RewardVideoAd onAdShow");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onAdShow", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdShow2(manager, adsType, false);
                onAdPreload(manager, adsType, false);
            }

            @Override
            public void onAdVideoBarClick() {
                AdsLog.verbose("AdsManager", "RewardVideoAd onAdVideoBarClick");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onAdVideoBarClick", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdClick(manager, adsType, false);
            }

            @Override
            public void onAdClose() {
                AdsLog.verbose("AdsManager", "RewardVideoAd onAdClose");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onAdClose", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                // Closing is reported as onAdReady, while onRewardArrived below reports
                // onAdClose2.
                onAdReady(manager, adsType, false);
            }

            @Override
            public void onVideoComplete() {
                AdsLog.verbose("AdsManager", "RewardVideoAd onVideoComplete");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onVideoComplete", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdComplete(manager, adsType, false);
            }

            @Override
            public void onVideoError() {
                AdsLog.verbose("AdsManager", "RewardVideoAd onVideoError");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onVideoError", "");
                }
                // The callback carries no SDK code or message, so a fixed createError(0, "") is
                // reported.
                onAdErrorDetailed(createError(0, ""), idName, adsType, false);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                AdsLog.verbose("AdsManager", "RewardVideoAd onRewardArrived");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onRewardArrived", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                // isRewardValid, rewardType and extraInfo are not read, so every arrival is
                // reported the same way.
                onAdClose2(manager, adsType, false);
            }

            @Override
            public void onSkippedVideo() {
                AdsLog.verbose("AdsManager", "RewardVideoAd onSkippedVideo");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onSkippedVideo", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdStatusChanged(manager, adsType, false);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                // Only logs; the reward is reported from onRewardArrived.
                AdsLog.verbose("AdsManager", "RewardVideoAd onRewardVerify");
            }
        };
        // Mirrors interactionListener event for event: onVideoError likewise reports
        // createError(0, ""), and onRewardVerify only logs.
        playAgainListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onAdShow");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("RewardVideoPlayAgainAd onAdShow", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdShow2(manager, adsType, true);
                // The show and preload reports use the same manager and the true flag.
                onAdPreload(manager, adsType, true);
            }

            @Override
            public void onAdVideoBarClick() {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onAdVideoBarClick");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onAdVideoBarClick", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdClick(manager, adsType, true);
            }

            @Override
            public void onAdClose() {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onAdClose");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("RewardVideoPlayAgainAd onAdClose", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdReady(manager, adsType, true);
            }

            @Override
            public void onVideoComplete() {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onVideoComplete");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("onVideoComplete", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdComplete(manager, adsType, true);
            }

            @Override
            public void onVideoError() {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onVideoError");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("RewardVideoPlayAgainAd onVideoError", "");
                }
                onAdErrorDetailed(createError(0, ""), idName, adsType, true);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onRewardArrived");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("RewardVideoPlayAgainAd onRewardArrived", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                // As in the main listener, the reward arguments are not read.
                onAdClose2(manager, adsType, true);
            }

            @Override
            public void onSkippedVideo() {
                AdsLog.verbose("AdsManager", "RewardVideoPlayAgainAd onSkippedVideo");
                if (logEventCallback != null) {
                    logEventCallback.onLogEvent("RewardVideoPlayAgainAd onSkippedVideo", "");
                }
                MediationRewardManager manager = null;
                if (rewardVideoAd != null) {
                    manager = rewardVideoAd.getMediationManager();
                }
                onAdStatusChanged(manager, adsType, true);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                AdsLog.verbose("AdsManager", "RewardVideoAd play again reward onRewardVerify");
            }
        };
    }

    /**
     * 展示奖励广告
     */
    private void showRewardAd(Activity context, String idName, AdsLogCallback logEventCallback) {
        // Without a stored ad it logs and returns, so after a failed first load nothing is shown.
        if (rewardVideoAd == null) {
            AdsLog.verbose("AdsManager", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //设置广告交互监听回调
        rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        // Both listeners are set before showRewardVideoAd, so the first onAdShow reaches this
        // request's handlers.
        rewardVideoAd.setRewardPlayAgainInteractionListener(playAgainListener);
        // rewardVideoAd is not cleared after showing; it is replaced only when a later request
        // delivers an ad.
        rewardVideoAd.showRewardVideoAd(context);
    }
}
