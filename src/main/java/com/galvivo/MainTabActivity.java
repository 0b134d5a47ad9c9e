/*
 * Builds the bottom tab bar from the enabled home tabs and keeps three parallel lists (tabs, tab
 * views, fragments) whose indices match. Fragments are reused by tag after a restore or are
 * created by TabHelper. selectTab hides the previous fragment and shows or adds the new one in a
 * single transaction, and currentIndex records which tab is shown. EventBus events arrive on the
 * main thread and go to added fragments that implement ITabFragment; the registration in initView
 * is paired with the unregistration in onDestroy.
 */
package com.galvivo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvivo.base.BaseActivity;
import com.galvivo.base.IBaseListInterface;
import com.galvivo.bird.R;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.ITabFragment;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.SchemaCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the enabled tabs of config.home.tabs.v4 in a bottom bar over their fragments.
 * Tab, user and colour events are handed to the tab fragments.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    private final List<HomeTabs> tabs = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * -1 means no tab has been shown yet; selectTab treats that first call specially so it can
     * hide fragments the system restored.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout tabBar = findViewById(R.id.layout_tab_bar);
        // Index in tabs of the first tab marked open; if it stays -1, the first tab is selected.
        int openIndex = -1;
        for (HomeTabs tab : GCDefaultConst.getHomeTabs()) {
            if (!tab.isEnabled()) {
                continue;
            }
            // After a restore, the fragment manager already holds the fragment under the tab's
            // tag, and reusing it keeps a second copy out of the container.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
            if (fragment == null) {
                fragment = TabHelper.createFragment(tab.getTag(), tab.getPlugin(), tab.getView());
            }
            // A tag without a fragment is dropped before any bar item is made, so the three lists
            // stay aligned.
            if (fragment == null) {
                continue;
            }
            // tabs.size() is the index this tab is about to take; e.g. if the first configured tab
            // is disabled and the second is open, openIndex becomes 0.
            if (tab.isOpen() && openIndex < 0) {
                openIndex = tabs.size();
            }
            View tabView = LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabBar, false);
            ((ImageView) tabView.findViewById(R.id.iv_tab_icon)).setImageResource(TabHelper.getIconRes(tab.getTag()));
            ((TextView) tabView.findViewById(R.id.tv_tab_name)).setText(tab.getTabName());
            // The item's tag is its list index, read back in onClick; it is set before tabs.add so
            // that it matches.
            tabView.setTag(tabs.size());
            tabView.setOnClickListener(this);
            // Width 0 with weight 1 shares the bar equally among the tabs.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            tabViews.add(tabView);
            fragments.add(fragment);
        }
        EventBus.getDefault().register(this);
        // With no usable tabs nothing is selected and currentIndex stays -1.
        if (!tabs.isEmpty()) {
            selectTab(Math.max(openIndex, 0));
        }
        MaxAdsManager.getInstance().loadOrShowColdLaunchAd(this);
        SchemaCenter.handleDeepLink(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity go through the same deep-link handling as the
        // launch intent in initView.
        SchemaCenter.handleDeepLink(this, intent);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the tab's index, set in initView.
        selectTab((Integer) v.getTag());
    }

    private void selectTab(int index) {
        // Reselecting the shown tab does nothing, so there is no empty transaction and no reload.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
        } else {
            // On the first selection after a restore, fragments other than the target may already
            // be added and visible, so they are hidden here.
            for (Fragment restored : fragments) {
                if (restored != fragments.get(index) && restored.isAdded()) {
                    transaction.hide(restored);
                }
                // a restored list that does not load by itself loads again, as its rows were not kept
                if (restored.isAdded() && restored instanceof IBaseListInterface && !((IBaseListInterface) restored).isAutoLoadEnabled()) {
                    transaction.runOnCommit(((IBaseListInterface) restored)::loadData);
                }
            }
        }
        Fragment fragment = fragments.get(index);
        // A fragment already added is only shown; a new one is added under its tab tag, so
        // findFragmentByTag can find it after a restore.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.layout_tab_content, fragment, tabs.get(index).getTag());
            // a list that does not load by itself (isAutoLoadEnabled) loads when its tab is first shown
            if (fragment instanceof IBaseListInterface && !((IBaseListInterface) fragment).isAutoLoadEnabled()) {
                // runOnCommit defers loadData until the add is committed and the fragment is
                // attached.
                transaction.runOnCommit(((IBaseListInterface) fragment)::loadData);
            }
        }
        // commitAllowingStateLoss lets a switch that comes after onSaveInstanceState go ahead
        // instead of throwing, though that change may be lost on restore.
        transaction.commitAllowingStateLoss();
        // Set at once, before the transaction has run, so a quick second tap on the same tab is
        // ignored.
        currentIndex = index;
        updateTabViews();
    }

    private void updateTabViews() {
        for (int i = 0; i < tabViews.size(); i++) {
            // Only the item at currentIndex is marked selected; while currentIndex is -1, none is.
            tabViews.get(i).setSelected(i == currentIndex);
        }
    }

    private void switchTab(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            // The first tab with a matching tag wins; an unknown tag leaves the current tab as it
            // is.
            if (TextUtils.equals(tag, tabs.get(i).getTag())) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * Code 0 with a tag switches to that tab; every event goes on to the tab fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(TabEvent event) {
        // tabIndex holds the code given to the TabEvent constructor; TabHelper.switchTab posts
        // code 0 with the tag as data.
        if (event.tabIndex == 0 && event.data instanceof String) {
            switchTab((String) event.data);
        }
        for (Fragment fragment : fragments) {
            // Fragments not yet added, meaning tabs never shown, are skipped, so they never
            // receive earlier events.
            if (fragment instanceof ITabFragment && fragment.isAdded()) {
                ((ITabFragment) fragment).onTabEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof ITabFragment && fragment.isAdded()) {
                ((ITabFragment) fragment).onUserEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabColorChangeEvent(TabColorChangeEvent event) {
        // Re-applies only the selected state to every item; the event's contents are not read.
        updateTabViews();
    }

    @Override
    public void onBackPressed() {
        if (currentIndex >= 0) {
            Fragment fragment = fragments.get(currentIndex);
            // The shown tab's fragment may consume back by returning true; otherwise the
            // activity's default back handling runs.
            if (fragment instanceof ITabFragment && ((ITabFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, no further events reach this activity or its fragments.
        EventBus.getDefault().unregister(this);
    }
}
