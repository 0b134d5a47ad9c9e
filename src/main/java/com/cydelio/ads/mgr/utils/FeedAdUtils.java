/*
 * Gives the view the ad SDK renders for a feed ad, so a list can show it, or null when no ad is
 * passed.
 */
package com.cydelio.ads.mgr.utils;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

/**
 * Builds the view of a self-rendered feed ad.
 */
public class FeedAdUtils {

    /**
     * The SDK's view of the ad; convertView is not reused.
     */
    public static View getFeedView(TTFeedAd feedAd, Activity activity, View convertView, TTNativeAd.AdInteractionListener listener) {
        // A missing ad gives null, so callers must check before adding the result to a container.
        if (feedAd == null) {
            return null;
        }
        return feedAd.getAdView();
    }
}
