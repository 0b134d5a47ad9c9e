/*
 * Shows a grid of drama cards requested with vodLock set, below a header of dynamic cards.
 * BaseListFragment drives the list through these overrides: the URL and params, a grid layout
 * manager, the card factory, and parseResponse, which turns each entry into a type-800 card.
 * getHeaderView inflates the header and keeps both it and its card wrapper. initViews and
 * onRefresh then refresh that wrapper, and onRefresh also refreshes each direct header child that
 * implements IRefreshInterface. Auto-load is off, and load errors show the content state.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.card.FeedIndexDynamicCardWrapImpl;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVips extends BaseListFragment {
    private FeedIndexDynamicCardWrapImpl cardWrapper;
    private ViewGroup headerView;
    /**
     * Set in initViews and used by parseResponse, so no response can be parsed before initViews
     * has run.
     */
    private Gson gson;

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    /**
     * Returns an empty list rather than null when the response, its data or its list is missing.
     */
    @Override
    public List<CardItemData> parseResponse(String str) {
        List<CardItemData> list = new ArrayList();
        RespDrama wrapper = this.gson.fromJson(str, RespDrama.class);
        if (wrapper != null && wrapper.getData() != null && wrapper.getData().getList() != null) {
            for (int i = 0; i < wrapper.getData().getList().size(); i++) {
                list.add(new CardItemData(800, wrapper.getData().getList().get(i)));
            }
        }
        return list;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Sends a single request parameter, vodLock, set to true.
        HashMap params = new HashMap<>();
        params.put("vodLock", true);
        return params;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from DeviceCompatHelper's span count.
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getGridSpanCount());
    }

    @Override
    public View getHeaderView() {
        // Inflated without a parent. headerView and cardWrapper are cached here, and initViews
        // reads headerView, so this must run before initViews.
        this.headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_vips_header, null);
        this.cardWrapper = this.headerView.findViewById(R.id.layout_cards);
        return this.headerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vips;
    }

    @Override
    public void initViews() {
        this.gson = GsonWrapper.getGson();
        this.cardWrapper = this.headerView.findViewById(R.id.layout_cards);
        this.cardWrapper.refreshChildren();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (this.headerView != null) {
            for (int i = 0; i < this.headerView.getChildCount(); i++) {
                View childAt = this.headerView.getChildAt(i);
                if (childAt instanceof IRefreshInterface) {
                    ((IRefreshInterface) childAt).onRefresh();
                }
            }
        }
        // The card wrapper is refreshed last, after the header children.
        this.cardWrapper.refreshChildren();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The top padding clears the status bar and the bottom padding clears the tab bar.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight(getActivity()));
    }


    @Override
    public void onLoadError(int code, Throwable t) {
        // Any load error, whatever its code, switches the stateful layout to its content state.
        listHelper.statefulLayout.showContent();
    }
}
