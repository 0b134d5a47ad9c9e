/*
 * Runs the search screen, whose layout holds a FragmentSearchHost, and forwards any keyword from
 * the launch intent to that fragment as a SearchEvent over EventBus. The static launchers start
 * the screen with a fade-in while the caller holds still, and finish reverses this with a
 * fade-out. Back presses go to the host fragment first. Ads are requested when the view is set up,
 * and an interstitial dialog is requested on every resume.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.adv.R;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.event.SearchEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;

public class ActivitySearch extends BaseActivity {

    private FragmentSearchHost searchFragment;

    /**
     * Starts the screen with no keyword. The transition is overridden only when the context is an
     * Activity, because a plain Context has no pending transition to override.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySearch.class));
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
        }
    }

    private String searchKey;
    private String suggestKey;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The host fragment is declared in the layout. It is kept here so that onBackPressed can
        // delegate to it.
        searchFragment = (FragmentSearchHost) getSupportFragmentManager().findFragmentById(com.galvivo.bird.R.id.fragment_search);
        // A "searchKey" extra becomes a type 0 event, which the host treats as a full search. A
        // "suggestKey" extra becomes a type 1 event, which only fills the input box. If both are
        // present, both events are posted, searchKey first.
        if (getIntent() != null) {
            searchKey = getIntent().getStringExtra("searchKey");
            suggestKey = getIntent().getStringExtra("suggestKey");
            if (!TextUtils.isEmpty(searchKey)) {
                SearchEvent searchEvent = new SearchEvent(0);
                searchEvent.keyword = searchKey;
                EventBus.getDefault().post(searchEvent);
            }
            if (!TextUtils.isEmpty(suggestKey)) {
                SearchEvent searchEvent = new SearchEvent(1);
                searchEvent.keyword = suggestKey;
                EventBus.getDefault().post(searchEvent);
            }
        }

        MaxAdsManager.getInstance().loadOrShowSearchAd(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this pair of animations replaces the default exit: the
        // screen fades out over a held background.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_fade_out);
    }

    @Override
    public void onBackPressed() {
        // The host fragment gets the first chance. True means it consumed the press, by going back
        // in a web page or by showing the history again, so the activity stays open.
        if (searchFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public static void startWithSearchKey(Context context, String key) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra("searchKey", key);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen. The integer resource is
        // passed to the dialog unchanged.
        AdvInterstitialDialog.show(this, GlobalApp.getIntegerRes(com.galvivo.bird.R.integer.ad_interstitial_search));
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_search;
    }
}
