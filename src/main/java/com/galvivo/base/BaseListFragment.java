/*
 * Wires a fragment into BaseListHelper as its own IBaseListInterface, with auto load, load more
 * and pull-to-refresh on and a linear layout by default. onViewCreated builds the helper over the
 * fragment's view and sets it up. It then lets the base class finish the view and starts loading,
 * which calls loadData. loadData shows a cached first page if getCacheData gives one, then
 * requests page 1, whose answer replaces it. Load failures go on to onLoadError.
 */
package com.galvivo.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;

import java.util.List;
import java.util.Map;

/**
 * A fragment showing a paged card list: its layout holds recycler_view, layout_refresh and
 * layout_state, and listHelper loads pages from getRequestUrl() and parses them with
 * parseResponse.
 */
public abstract class BaseListFragment extends BaseFragment implements IBaseListInterface {

    protected BaseListHelper listHelper;

    public abstract String getRequestUrl();

    public abstract List<CardItemData> parseResponse(String response);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // listHelper is only set here, so getData, reloadData and loadData must not run before the
        // view exists.
        listHelper = new BaseListHelper(this, view);
        // The header is made before the subclass's initViews, which may read it.
        listHelper.setUp();
        super.onViewCreated(view, savedInstanceState);
        listHelper.startLoading();
    }

    /**
     * A plain list page: recycler_view in a layout_refresh in a layout_state.
     */
    @Override
    protected int getLayoutId() {
        return com.galvivo.base.R.layout.base_list_layout;
    }

    /**
     * The rows now shown.
     */
    public List<CardItemData> getData() {
        // The helper's own list, not a copy: changes made to it show after reloadData.
        return listHelper.getDataList();
    }

    /**
     * Redraws the rows from the current data (e.g. after their selection or edit mode changed).
     */
    public void reloadData() {
        listHelper.getAdapter().notifyDataSetChanged();
    }

    /**
     * A local list loads its next page here and hands it to listHelper.loadData(.., false).
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        return parseResponse(response);
    }

    @Override
    public void loadData() {
        // the cached first page shows until page 1 arrives
        String cache = getCacheData();
        if (!TextUtils.isEmpty(cache)) {
            // Shown as page 1 with refresh true. This does not bump the helper's request count, so
            // the page 1 request that follows still applies its answer over the cache.
            listHelper.loadData(cache, true);
        }
        listHelper.loadPage(1, true);
    }

    /**
     * The list's cached first page (a response as its request answers), or null for none.
     */
    public String getCacheData() {
        return null;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getCommonHeaders();
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onLoadFailed(int page, Throwable throwable) {
        // page is the page that failed, before the helper steps its page count back.
        onLoadError(page, throwable);
    }

    public void onLoadError(int page, Throwable throwable) {
    }
}
