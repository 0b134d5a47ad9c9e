/*
 * Loads a splash ad through MaxAdsManager with an ad config stored in MMKV, and the ad service
 * returns no ad. The listener records the error and posts a follow-up step to the container.
 * Idling the main looper must run both steps in that order and leave no ad view in the container.
 */
package com.galvivo.feature.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.SimpleAdsLoadListener;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The splash ad through MaxAdsManager and the cydelio wrapper: the ad service has no ad, the
 * screen's listener hears the error, and what the screen does next still runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashAdNoAdTest {

    @Test
    public void splashLoadEndsOnTheNoAdPathAndTheScreenGoesOn() {
        // GlobalApp is initialised before MMKVTools and the ads manager are used.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // The splashId written here is the one that the error event reports back.
        MMKVTools.getInstance().putString("config.ad.setting.android",
                "{\"appId\":\"5100001\",\"splashId\":\"887000001\",\"interstitial\":{\"home_interstitial\":\"902000001\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        MaxAdsManager.getInstance().initSdk(activity, "", "", "");
        // Entries are appended in the order in which the callback and the posted step run.
        List<String> events = new ArrayList<>();
        MaxAdsManager.getInstance().loadSplashAd(activity, container, new SimpleAdsLoadListener() {
            @Override
            public void onAdError(CSJAdError error, String event, AdsResourceEnum adResource) {
                events.add(error.getCode() + " " + event + " " + adResource);
                // what a splash screen does next: it moves on from the main looper
                container.post(() -> events.add("next"));
            }
        });
        // Idling the main looper runs the load's callbacks and then the step that the callback
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        // The error carries code 404, the configured splashId and the CSJ_SPLASH resource, and
        // "next" comes after it.
        assertEquals(Arrays.asList("404 887000001 CSJ_SPLASH", "next"), events);
        assertEquals(0, container.getChildCount());
    }
}
