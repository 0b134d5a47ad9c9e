/*
 * Shows a filtered list of dramas on top of FragmentMoviesFilter. Requests go to the drama list
 * endpoint with cache headers added. Category pages also send their type id as typeId1. When the
 * view is created, the page's type id is applied as a filter and the inherited requestParams are
 * cleared; they are cleared again on destroy. Items become cards of type 800. scrollToTop, which
 * FragmentHomeHost calls when the current tab is tapped, jumps the list to the top and expands the
 * search bar behavior.
 */
package com.galvivo.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.FragmentMoviesFilter;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.SearchScrollingBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class FragmentMoviePager extends FragmentMoviesFilter {

    private Gson gson;
    private SearchScrollingBehavior mScrollingBehavior;
    /**
     * Rebuilt from the base class on each getRequestParams call, then extended in place.
     */
    private Map<String, String> requestParamMap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_list;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_movies_pager_header,
                null);
    }

    @Override
    public Map<String, String> getHeaderParams() {
        Map<String, String> params = super.getHeaderParams();
        if(params == null){
            params = new HashMap<>();
        }
        // Cache headers are added over the base headers, so on a shared key the cache header value
        // is used.
        params.putAll(BirdFormatUtils.cacheHeaders());
        return params;
    }

    @Override
    public Map<String, String> getRequestParams() {
        requestParamMap = super.getRequestParams();
        if(requestParamMap == null) {
            requestParamMap = new HashMap<>();
        }
        // Without a pager tag, the base parameters go out unchanged.
        if(pagerTag == null) return requestParamMap;
        HomePageData pageData = (HomePageData) pagerTag.obj;
        // Only PAGE_TYPE_CATEGORY pages send typeId1. Example: typeId 12 is sent as "12".
        if(pageData.pageType == HomePageData.PAGE_TYPE_CATEGORY) {
            requestParamMap.put("typeId1", pageData.typeId + "");
        }
        return requestParamMap;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initContent() {
        // parseResponse uses this Gson, so initContent must run before any response is parsed.
        gson = GsonWrapper.getGson();
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama respVideoList = gson.fromJson(json, RespDrama.class);
        if (respVideoList != null && respVideoList.getData() != null
                && respVideoList.getData().getList() != null) {
            for (int i = 0; i < respVideoList.getData().getList().size(); i++) {
                // Uses card type 800, unlike the type 43 used by the find lists. The result is
                // empty when the response, its data or its list is null.
                CardItemData itemData = new CardItemData(800, respVideoList.getData().getList().get(i));
                itemDataList.add(itemData);
            }
        }
        return itemDataList;
    }

    public void scrollToTop() {
        // 滑动到顶部
        listHelper.recyclerView.scrollToPosition(0);
        // mScrollingBehavior is set only in onViewCreated when a pager tag exists, so scrollToTop
        // needs that to have happened.
        mScrollingBehavior.expand();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(pagerTag == null) return;
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) listHelper.refreshLayout.getLayoutParams();
        // The behavior attached to the refresh layout's CoordinatorLayout params must be a
        // SearchScrollingBehavior for this cast to hold.
        mScrollingBehavior = (SearchScrollingBehavior) params.getBehavior();
        HomePageData pageData = (HomePageData) pagerTag.obj;
        // The filter is applied with the page's type id first; only then is the inherited
        // requestParams map emptied.
        applyFilter(pageData.typeId);
        if(requestParams != null){
            requestParams.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(requestParams != null) {
            // Emptied again when the fragment is destroyed, after the base class's teardown.
            requestParams.clear();
        }
    }
}
