/*
 * Lets an activity, fragment, dialog or view describe its list to BaseListHelper. Only the url,
 * load switches, card factory, layout manager, parsing and loadData must be given. The defaults
 * make a network list of 20-row pages sent as 'page' and 'pagesize', with no header or footer and
 * no-op callbacks.
 */
package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a paged card list tells its BaseListHelper: where and how to load, how to turn a response
 * into cards, and the load callbacks.
 */
public interface IBaseListInterface {

    String getRequestUrl();

    /**
     * Read on every network request; the helper copies it, and null means no extra parameters.
     */
    default Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    default Map<String, String> getHeaderParams() {
        return new HashMap<>();
    }

    default BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    /**
     * Names of the page number and page size parameters.
     */
    default String[] getPageParamsNames() {
        return new String[]{"page", "pagesize"};
    }

    default int getPageSize() {
        return 20;
    }

    /**
     * How many rows before the end the next page is requested; -1 loads at the last row.
     */
    default int getLoadMoreLastCount() {
        return -1;
    }

    boolean isAutoLoadEnabled();

    default boolean isCacheEnabled() {
        return false;
    }

    boolean isLoadMoreEnabled();

    boolean isRefreshEnabled();

    ICardItemFactory<?, ?> getCardFactory();

    /**
     * A grid of fewer than 3 columns: its cards are made in their horizontal form.
     */
    default boolean isFewColumns() {
        return false;
    }

    RecyclerView.LayoutManager getLayoutManager();

    /**
     * A header also keeps an empty list from showing the empty state.
     */
    default View getHeaderView() {
        return null;
    }

    default View getFooterView() {
        return null;
    }

    /**
     * Gets null for a REQUEST_LOCAL list's first page and whenever the request url is empty;
     * throwing counts as a failed load.
     */
    List<CardItemData> parseListData(String response);

    /**
     * Called by startLoading when auto load is on; implementations request page 1 through their
     * helper.
     */
    void loadData();

    default void onRefresh() {
    }

    default void onLoadStart() {
    }

    default void onLoadFinished() {
    }

    default void onLoadEmpty() {
    }

    default void onLoadFailed(int page, Throwable throwable) {
    }

    default void onCardItemEvent(int tag, Object data, AbsCardItemView cardItemView) {
    }

    /**
     * Asked for the next page of a REQUEST_LOCAL list, which loads it itself and hands it to
     * BaseListHelper.loadData(response, false).
     */
    default void onLoadMore() {
    }

    /**
     * Whether an empty list shows the empty state (else it shows the empty content).
     */
    default boolean isEmptyViewEnabled() {
        return true;
    }
}
