package com.galvivo.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A swipe-to-close activity showing a paged card list: its layout holds recycler_view,
 * layout_refresh and layout_state; initData reads the extras, initView() sets up the rest.
 */
public abstract class SwipeListActivity extends SwipeActivity implements IBaseListInterface {

    protected BaseListHelper listHelper;

    protected abstract void initView();

    public abstract List<CardItemData> parseResponse(String response);

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The screen's extras are read first: initView and the list's layout manager use them.
        initData(savedInstanceState);
        listHelper = new BaseListHelper(this, findViewById(com.galvivo.adv.R.id.recycler_view),
                findViewById(com.galvivo.adv.R.id.layout_refresh),
                findViewById(com.galvivo.adv.R.id.layout_state));
        initView();
        listHelper.init();
    }

    /**
     * Reads the screen's extras; page 1 then loads when the list starts (isAutoLoadEnabled).
     */
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        return parseResponse(response);
    }

    @Override
    public void loadData() {
        listHelper.loadPage(1, true);
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return new HashMap<>();
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    @Override
    public String[] getPageParamsNames() {
        return new String[]{"page", "pagesize"};
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public int getLoadMoreLastCount() {
        return -1;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadEmpty() {
    }

    @Override
    public void onLoadFailed(int page, Throwable throwable) {
    }

    @Override
    public void onCardItemEvent(int tag, Object data, AbsCardItemView cardItemView) {
    }
}
