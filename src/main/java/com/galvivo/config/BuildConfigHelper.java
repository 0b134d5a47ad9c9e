/*
 * Builds a map of named build settings once, by parsing a fixed bracketed "key:value, key:value"
 * string, and returns the same cached map on every later call.
 */
package com.galvivo.config;

import java.util.HashMap;
import java.util.Map;

public class BuildConfigHelper {
    /**
     * Stays null until the first getConfigMap call, and after that is returned as is, even if
     * parsing stopped partway.
     */
    private static HashMap<String, String> configCache = null;

    public static Map<String, String> getConfigMap() {
        if (configCache != null) {
            return configCache;
        }
        try {
            configCache = new HashMap<>();
            String data = "[fbAdSplash:-, fbAppId:-, fbAdReward:-, fbAdNative:-, fbAdInterstitial:-, fbAdBanner:-, gitCommitId:36dc13f44737bd45ba8d8fc8c49e75d6611c9b72, gitCommitTime:5000, admobAdNative:ADMOB_NATIVE_UNIT_ID, admobAdSplash:ADMOB_SPLASH_UNIT_ID, admobAdInterstitial:ADMOB_INTERSTITIAL_UNIT_ID, admobAdBanner:ADMOB_BANNER_UNIT_ID, admobAdReward:ADMOB_REWARD_UNIT_ID, mtAppId:MT_APP_ID, mtAppKey:MT_APP_KEY, mtRewardPId:MT_REWARD_PID, mtRewardUId:MT_REWARD_UID, mtBannerPId:MT_BANNER_PID, mtBannerUId:MT_BANNER_UID, mtNativePId:MT_NATIVE_PID, mtNativeUId:MT_NATIVE_UID, mtSplashPId:MT_SPLASH_PID, mtSplashUId:MT_SPLASH_UID, mtImageInterstitialPId:-, mtImageInterstitialUId:-, mtVideoInterstitialPId:MT_VIDEO_INTERSTITIAL_PID, mtVideoInterstitialUId:MT_VIDEO_INTERSTITIAL_UID]";
            // strip the surrounding brackets
            String start = data.substring(1, data.length() - 1);
            String[] splits = start.split(",");
            for (int i = 0; i < splits.length; i++) {
                // Only the text between the first and second colon becomes the value, so a value
                // that holds a colon is cut short, and an entry with no colon throws here.
                String[] keyValue = splits[i].split(":");
                configCache.put(keyValue[0].replace(" ", ""), keyValue[1]);
            }
        } catch (Exception e) {
            // A failure is only printed: entries added before it stay in the cache, and later
            // entries are never parsed.
            e.printStackTrace();
        }
        return configCache;
    }
}
