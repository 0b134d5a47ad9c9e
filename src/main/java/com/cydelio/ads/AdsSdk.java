/*
 * Starts the ad SDK in mediation mode and reports the outcome to an AdsInitListener. initSdk
 * stores the context and app name, tags the user segment with the device channel id, and parses an
 * optional JSON local config. buildAdConfig combines these with a privacy controller from
 * createCustomController. After TTAdSdk.init and start are called, the resolved app id and code
 * placement id are handed to SplashAdManager for later splash requests.
 */
package com.cydelio.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.cydelio.ads.listener.AdsInitListener;
import com.cydelio.ads.mgr.SplashAdManager;
import com.cydelio.ads.util.AdInfoUtil;
import com.cydelio.ads.util.AdsLog;
import com.cydelio.ads.util.ContextHolder;
import com.cydelio.ads.util.DeviceUtil;

import org.json.JSONObject;

public class AdsSdk {

    /**
     * configJsonStr may be invalid JSON and initListener may be null; neither stops the SDK from
     * being started.
     */
    public static void initSdk(Context context, AdsInitListener initListener, String appName,
                               String configJsonStr, String appId, String codePlacementId) {
        ContextHolder.init(context);
        AdInfoUtil.setAppName(appName);
        // The one channel id fills user id, channel and sub-channel of the segment info, so
        // segment rules see the same value in all three.
        String scId = DeviceUtil.getChannelId(context);
        AdsLog.info("AdsSdk", "success: channelId：" + scId);
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        userInfo.setUserId(scId);
        userInfo.setChannel(scId);
        userInfo.setSubChannel(scId);
        JSONObject configObj = null;
        // If parsing throws, the message is logged, configObj stays null, and buildAdConfig leaves
        // out the local config.
        try {
            AdsLog.info("AdsSdk", "configJsonStr = " + configJsonStr);
            configObj = new JSONObject(configJsonStr);
        } catch (Exception e) {
            AdsLog.error("AdsSdk", e.getMessage());
        }
        // Both ids are resolved once here, so the SDK config and SplashAdManager receive the same
        // resolved values.
        appId = AdInfoUtil.resolve(appId);
        codePlacementId = AdInfoUtil.resolve(codePlacementId);
        TTAdConfig ttAdConfig = buildAdConfig(context, appId, userInfo, configObj);
        // init must come before start; the Callback below fires later with the result of start.
        TTAdSdk.init(context, ttAdConfig);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                AdsLog.info("AdsSdk", "success: " + TTAdSdk.isSdkReady());
                if (initListener != null) {
                    // Even on success the listener gets isSdkReady(), so it can receive false from
                    // this branch.
                    initListener.onInitResult(TTAdSdk.isSdkReady());
                }
            }

            @Override
            public void fail(int code, String msg) {
                // The failure code and message are only logged; the listener is told of the
                // failure without them.
                AdsLog.info("AdsSdk", "fail:  code = " + code + " msg = " + msg);
                if (initListener != null) {
                    initListener.onInitFail();
                }
            }
        });
        // Runs right after start is requested, so splash request info is set whatever the start
        // callback later reports.
        SplashAdManager.getInstance().setRequestInfo(appId,codePlacementId);
    }

    //穿山甲init()
    private static TTAdConfig buildAdConfig(Context context, String appId, MediationConfigUserInfoForSegment userInfo,
                                            JSONObject configSdk) {
        // The local config is optional; with configSdk null the builder carries only the segment
        // user info.
        MediationConfig.Builder builder = new MediationConfig.Builder();
        if (configSdk != null) {
            builder.setCustomLocalConfig(configSdk);
        }
        MediationConfig mediationConfig = builder.setMediationConfigUserInfoForSegment(userInfo).build();
        // Mediation is switched on and multi-process support off for this app id.
        return new TTAdConfig.Builder()
                .appId(appId)
                .useMediation(true)
                .supportMultiProcess(false)
                .setMediationConfig(mediationConfig)
                .customController(createCustomController())
                .build();
    }

    //穿山甲init()
    private static TTCustomController createCustomController() {
        // Every override defers to the base class except isCanUseOaid in the privacy config, so
        // the SDK's default permission answers apply and only OAID use is forced on.
        return new TTCustomController() {
            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // A new privacy config object is built on each call.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return true;
                    }
                };
            }
        };
    }
}
