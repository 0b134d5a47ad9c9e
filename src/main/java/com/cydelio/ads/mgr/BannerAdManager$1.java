package com.cydelio.ads.mgr;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.cydelio.ads.mgr.utils.MediationNativeToBannerUtils;

/**
 * Wraps a native ad as a banner view for mediation.
 */
class BannerAdManager$1 extends MediationNativeToBannerListener {
    @Override
    public @Nullable View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
        return MediationNativeToBannerUtils.getBannerViewFromNativeAd(iMediationNativeAdInfo, activity);
    }

    /**
     * Must be set before the SDK asks for the banner view.
     */
    Activity activity;

}
