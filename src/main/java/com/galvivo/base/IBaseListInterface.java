package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.List;
import java.util.Map;

/**
 * What a paged card list tells its BaseListHelper: where and how to load, how to turn a response
 * into cards, and the load callbacks.
 */
public interface IBaseListInterface {

    String getRequestUrl();

    Map<String, String> getRequestParams();

    Map<String, String> getHeaderParams();

    BaseListHelper.RequestType getRequestType();

    /**
     * Names of the page number and page size parameters.
     */
    String[] getPageParamsNames();

    int getPageSize();

    /**
     * How many rows before the end the next page is requested; -1 loads at the last row.
     */
    int getLoadMoreLastCount();

    boolean isAutoLoadEnabled();

    boolean isCacheEnabled();

    boolean isLoadMoreEnabled();

    boolean isRefreshEnabled();

    ICardItemFactory<?, ?> getCardFactory();

    RecyclerView.LayoutManager getLayoutManager();

    View getHeaderView();

    View getFooterView();

    List<CardItemData> parseListData(String response);

    void loadData();

    void onRefresh();

    void onLoadStart();

    void onLoadFinished();

    void onLoadEmpty();

    void onLoadFailed(int page, Throwable throwable);

    void onCardItemEvent(int tag, Object data, AbsCardItemView cardItemView);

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
