/*
 * Reads the home tab config from GCDefaultConst and maps tab tags to icons and fragments;
 * MainTabActivity uses createFragment and getIconRes to build its bar. A non-empty plugin name
 * overrides the tag and gives a FragmentPlugin. switchTab posts a TabEvent that MainTabActivity
 * turns into a tab change, so callers need no reference to the activity.
 */
package com.galvivo;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.FragmentLiveHost;
import com.galvivo.module.FragmentPersonal;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.module.FragmentPlugin;
import com.galvivo.module.FragmentVips;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.module.find.FragmentFindHost;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.shortvideo.FragmentPagePlayer;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.GCDefaultConst;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs (config.home.tabs.v4): enabled tabs go to the bottom bar, the others are
 * offered as function entries. Each tab's tag names its fragment; a tab with a plugin shows the
 * plugin's view.
 */
public class TabHelper {

    /**
     * The disabled tabs, those left out of the bottom bar, in config order; empty when every tab
     * is enabled.
     */
    public static List<HomeTabs> getFunctionTabs() {
        List<HomeTabs> list = new ArrayList<>();
        for (HomeTabs tab : GCDefaultConst.getHomeTabs()) {
            if (!tab.isEnabled()) {
                list.add(tab);
            }
        }
        return list;
    }

    /**
     * Searches disabled tabs too and returns the first match; TextUtils.equals makes a null tag
     * match a tab whose tag is null.
     */
    public static HomeTabs findTab(String tag) {
        for (HomeTabs tab : GCDefaultConst.getHomeTabs()) {
            if (TextUtils.equals(tag, tab.getTag())) {
                return tab;
            }
        }
        return null;
    }

    /**
     * f0, f1, f7 and f8 have their own icons; every other tag, plugin tabs included, gets
     * tab_plugin.
     */
    public static int getIconRes(String tag) {
        if ("f0".equals(tag)) {
            return R.drawable.tab_home;
        } else if ("f1".equals(tag)) {
            return R.drawable.tab_mine;
        } else if ("f7".equals(tag)) {
            return R.drawable.tab_rank;
        } else if ("f8".equals(tag)) {
            return R.drawable.tab_live;
        }
        return R.drawable.tab_plugin;
    }

    /**
     * The tab's fragment, or null for a tag without one. f0, f1, f7 and f8 are the tags the code
     * names; the other tab fragments, which nothing else opens, take f2-f6 and f9, so the server's
     * config can put any of them in a tab slot.
     */
    public static Fragment createFragment(String tag, String plugin, String view) {
        // The plugin check comes first, so a tab tagged f0 with a non-empty plugin gets
        // FragmentPlugin rather than FragmentHomeHost; the view name is passed on even when null.
        if (!TextUtils.isEmpty(plugin)) {
            FragmentPlugin fragment = new FragmentPlugin();
            Bundle args = new Bundle();
            args.putString("fragment_plugin_name", plugin);
            args.putString("fragment_plugin_view_name", view);
            fragment.setArguments(args);
            return fragment;
        }
        if ("f0".equals(tag)) {
            return new FragmentHomeHost();
        } else if ("f1".equals(tag)) {
            return new FragmentPersonal();
        } else if ("f7".equals(tag)) {
            return new FragmentFindHost();
        } else if ("f8".equals(tag)) {
            return new FragmentLiveHost();
        } else if ("f2".equals(tag)) {
            return new FragmentVips();
        } else if ("f3".equals(tag)) {
            return new FragmentWebHome();
        } else if ("f4".equals(tag)) {
            return new FragmentPagePlayer();
        } else if ("f5".equals(tag)) {
            return new FragmentListPlayer();
        } else if ("f6".equals(tag)) {
            return new FragmentPlanet();
        } else if ("f9".equals(tag)) {
            return new FragmentRankPagerHost();
        }
        // MainTabActivity skips a tab whose fragment is null, so an unknown tag gets no bar item.
        return null;
    }

    /**
     * Height of the bottom tab bar that lies over the tab fragments; 0 outside the main screen.
     */
    public static int getTabBarHeight(FragmentActivity activity) {
        // Only the main screen has this bar; a fragment shown in any other activity gets 0.
        if (activity instanceof MainTabActivity) {
            return activity.getResources().getDimensionPixelSize(R.dimen.main_tab_bar_height);
        }
        return 0;
    }

    public static int getBottomBarHeight(FragmentActivity activity) {
        return getTabBarHeight(activity);
    }

    /**
     * Asks the main screen to show the tab with this tag.
     */
    public static void switchTab(String tag) {
        // Code 0 with a String in data is what MainTabActivity.onTabEvent takes as a switch; if no
        // main screen is registered, no tab changes.
        TabEvent event = new TabEvent(0);
        event.data = tag;
        EventBus.getDefault().post(event);
    }
}
