/*
 * Wires a swipe-to-close activity into BaseListHelper as its own IBaseListInterface, with auto
 * load and pull-to-refresh on and a linear layout by default. initView(Bundle) runs initData,
 * builds the helper over the decor view and calls the subclass's initView(). Then init sets the
 * list up and loads page 1 through loadData.
 */
package com.galvivo.base;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;

import java.util.List;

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
        listHelper = new BaseListHelper(this, getWindow().getDecorView());
        initView();
        // Last, so anything initView() sets, such as a header view, is read by setUp.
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
    public boolean isAutoLoadEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
