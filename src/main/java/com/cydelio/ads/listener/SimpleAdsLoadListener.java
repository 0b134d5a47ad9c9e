/*
 * Provides an AdsLoadListener in which every callback has an empty body. A caller can subclass it
 * and override only the events it needs, and any event left unoverridden is silently ignored. An
 * instance can be passed to BaseAdManager.setListener in place of a full implementation.
 */
package com.cydelio.ads.listener;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

public class SimpleAdsLoadListener implements AdsLoadListener {

    @Override
    public void onAdLoaded(MediationBaseManager manager, AdsResourceEnum adResource) {

    }

    @Override
    public void onAdReady(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondReady) {

    }

    @Override
    public void onAdError(CSJAdError error, String event, AdsResourceEnum adResource) {

    }

    @Override
    public void onAdErrorDetailed(CSJAdError error, String event, AdsResourceEnum adResource,
                                  boolean bSecondError) {

    }

    /**
     * The parameter is named tag here, but it receives the event string of
     * AdsLoadListener.onAdEvent; a banner passes its codeId there.
     */
    @Override
    public void onAdEvent(String tag, AdsResourceEnum adResource) {

    }

    @Override
    public void onAdPreload(MediationBaseManager manager, AdsResourceEnum adResource, boolean bPreload) {

    }

    @Override
    public void onAdShow2(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondShow) {

    }

    @Override
    public void onAdClose2(MediationBaseManager manager, AdsResourceEnum adResource, boolean bClosePlayer) {

    }

    @Override
    public void onAdClick(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondClick) {

    }

    @Override
    public void onAdComplete(MediationBaseManager manager, AdsResourceEnum adResource, boolean bSecondComp) {

    }
}
