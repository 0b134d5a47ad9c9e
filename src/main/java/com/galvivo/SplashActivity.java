/*
 * Starts preloading the home data, then asks the ad manager for a splash ad. On an ad error it
 * falls back to AdvSplashView's own splash; an ad close, a jump or a finish opens MainTabActivity.
 * startMain is guarded by mainStarted, so these several paths open the main screen only once, and
 * it carries the launch intent's data URI along.
 */
package com.galvivo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.SimpleAdsLoadListener;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.utils.PreloadManager;

/**
 * Launcher: starts loading the home categories, shows the splash ad (the ad SDK's, else the
 * configured startup picture), then opens the main screen with the launch intent's deep link.
 */
public class SplashActivity extends BaseActivity implements AdvSplashView.OnSplashEventListener {

    private AdvSplashView splashView;
    /**
     * Set by the first startMain call, because the ad callbacks and the splash view's events may
     * each try to start the main screen.
     */
    private boolean mainStarted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PreloadManager.instance.preloadHomeData();
        ViewGroup adContainer = findViewById(R.id.layout_splash_container);
        // AdvSplashView drops its XML attributes, so it is made here rather than in the layout.
        splashView = new AdvSplashView(this);
        // Kept gone so that showOwnSplash can tell from its visibility whether loadSplash showed
        // anything.
        splashView.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.layout_splash_root)).addView(splashView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.setOnSplashEventListener(this);
        // The SDK's default ids are hidden constants that are not in the code; the remote ad
        // config gives the ids.
        MaxAdsManager.getInstance().initSdk(this, "", "", "");
        MaxAdsManager.getInstance().loadSplashAd(this, adContainer, new SimpleAdsLoadListener() {
            @Override
            public void onAdError(CSJAdError error, String event, AdsResourceEnum adResource) {
                showOwnSplash();
            }

            @Override
            public void onAdClose2(MediationBaseManager manager, AdsResourceEnum adResource, boolean bClosePlayer) {
                startMain();
            }
        });
    }

    private void showOwnSplash() {
        splashView.loadSplash(false);
        // If loadSplash left the view hidden, there is nothing to wait for, so the app goes
        // straight on instead of waiting for a jump or finish event.
        if (splashView.getVisibility() != View.VISIBLE) {
            startMain();
        }
    }

    @Override
    public void onJump() {
        startMain();
    }

    @Override
    public void onFinish() {
        startMain();
    }

    private void startMain() {
        if (mainStarted) {
            return;
        }
        mainStarted = true;
        Intent intent = new Intent(this, MainTabActivity.class);
        // The launch URI is copied so that MainTabActivity can pass it to
        // SchemaCenter.handleDeepLink.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // finish takes the splash off the back stack, so pressing back on the main screen does not
        // return here.
        finish();
    }
}
