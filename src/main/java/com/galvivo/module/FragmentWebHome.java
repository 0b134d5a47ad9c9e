/*
 * Hosts the web home screen as a tab page: a WebHomeLayout of favorites and website shortcuts,
 * plus a history button. initViews registers this fragment as the layout's item listener and as
 * the button's click listener. Favorite and website clicks open ActivityWeb with the item's URL,
 * and the history button opens ActivityWebHistory. Favorites and the header are reloaded on every
 * resume and on every change of hidden state. Tab and user events are ignored, and back presses
 * return false.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.TabHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.db.WebFavorite;
import com.galvivo.event.TabEvent;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.module.web.WebHomeLayout;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;

public class FragmentWebHome extends BaseFragment implements ITabFragment, WebGridCardImpl.OnItemClickListener,
        View.OnClickListener {
    private ViewHolder holder;

    static class ViewHolder {
        WebHomeLayout homeLayout;
        ImageView historyButton;

        ViewHolder(View view) {
            historyButton = view.findViewById(R.id.iv_history);
            homeLayout = view.findViewById(R.id.layout_home);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onFavoriteClicked(WebFavorite webFavorite) {
        com.galvivo.module.web.ActivityWeb.startWithUrl(getActivity(), webFavorite.getUrl());
    }

    @Override
    public void onWebsiteClicked(WebsiteInfo webItem) {
        com.galvivo.module.web.ActivityWeb.startWithUrl(getActivity(), webItem.getUrl());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_history) {
            ActivityWebHistory.start(getActivity());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_home;
    }

    /**
     * Runs whether the fragment is being hidden or shown, so the reload also happens when it is
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        holder.homeLayout.reloadFavorites();
        holder.homeLayout.refreshHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        holder.homeLayout.reloadFavorites();
        holder.homeLayout.refreshHeader();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Pads the root view below the status bar and above the tab bar.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight(getActivity()));
    }

    @Override
    public void onTabEvent(TabEvent tabEvent) {
    }

    @Override
    public void onUserEvent(UserEvent userEvent) {
    }

    @Override
    protected void initViews() {
        holder = new ViewHolder(getRootView());
        holder.homeLayout.setOnItemClickListener(this);
        holder.historyButton.setOnClickListener(this);
    }
}
