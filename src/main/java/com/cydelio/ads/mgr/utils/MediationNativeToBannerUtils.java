/*
 * Gives the banner view for a mediated native ad; it always returns null, so callers get no banner
 * view from here.
 */
package com.cydelio.ads.mgr.utils;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;

/**
 * Turns a mediated native ad into a banner view.
 */
public class MediationNativeToBannerUtils {

    /**
     * The native ad info carries no view of its own here, so no banner view is made and the SDK
     * keeps its default.
     */
    public static View getBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo, Activity activity) {
        return null;
    }
}
