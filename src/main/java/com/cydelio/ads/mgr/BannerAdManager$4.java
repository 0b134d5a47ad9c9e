package com.cydelio.ads.mgr;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.cydelio.ads.listener.AdsLogCallback;
import com.cydelio.ads.util.AdsLog;

/**
 * Dislike callbacks only log.
 */
class BannerAdManager$4 implements TTAdDislike.DislikeInteractionCallback {

    
    /**
     * May be null; the AdsLog line is written either way.
     */
    AdsLogCallback callback;
    @Override
    public void onShow() {
        AdsLog.debug("AdsManager", "TTAdDislike  onShow");
        if (callback != null) {
            callback.onLogEvent("TTAdDislike onShow", "");
        }
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        AdsLog.debug("AdsManager", "TTAdDislike  onSelected");
        if (callback != null) {
            callback.onLogEvent("TTAdDislike onSelected", "");
        }

    }

    @Override
    public void onCancel() {
        AdsLog.debug("AdsManager", "TTAdDislike  onCancel");
        if (callback != null) {
            callback.onLogEvent("TTAdDislike onCancel", "");
        }
    }

}
