/*
 * Callbacks that ad managers fire as an ad loads, shows, is clicked, completes or closes, each
 * tagged with its AdsResourceEnum entry. BaseAdManager forwards every one to a registered
 * listener. SimpleAdsLoadListener gives empty defaults.
 */
package com.cydelio.ads.listener;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

public interface AdsLoadListener {

    void onAdLoaded(MediationBaseManager manager, AdsResourceEnum adResource);

    void onAdReady(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondReady);

    /**
     * BaseAdManager.onAdLoadError routes locally detected failures, such as banner render
     * failures, to this method.
     */
    void onAdError(CSJAdError error, String event, AdsResourceEnum adResource);

    void onAdErrorDetailed(CSJAdError error, String event, AdsResourceEnum adResource,
                           boolean bSecondError);

    void onAdEvent(String event, AdsResourceEnum adResource);


    void onAdPreload(MediationBaseManager manager, AdsResourceEnum adResource, boolean bPreload);

    void onAdShow2(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondShow);

    void onAdClose2(MediationBaseManager manager, AdsResourceEnum adResource,
                    boolean bClosePlayer);

    void onAdClick(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondClick);

    void onAdComplete(MediationBaseManager manager, AdsResourceEnum adResource,
                      boolean bSecondComp);

}
