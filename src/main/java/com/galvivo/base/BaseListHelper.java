/*
 * Keeps one list of cards and the page state for a list screen. A load goes through loadPage, or
 * through loadData for data already at hand. The interface parses the response, which then
 * replaces or extends dataList; handleResponse or handleError clears the loading flag, stops the
 * refresh spinner and picks the state view. The adapter gets dataList once in setUp and is
 * afterwards only notified. Scrolling forward near the end calls loadMore, and each loadPage call
 * is numbered so only the newest answer is applied.
 */
package com.galvivo.base;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a paged card list for an IBaseListInterface: requests page after page through the API
 * service (or reads local data), parses each response into cards, and drives the adapter, the
 * pull-to-refresh and the stateful layout.
 */
public class BaseListHelper implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * REQUEST_LOCAL lists never use the network: page 1 is parsed from a null response and later
     * pages come in through loadData.
     */
    public enum RequestType {
        REQUEST_NET, REQUEST_LOCAL
    }

    private final IBaseListInterface listInterface;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final StatefulLayout statefulLayout;
    public final RecyclerAdapter adapter = new RecyclerAdapter();
    private final List<CardItemData> dataList = new ArrayList<>();
    private INetworkRequestInterface requestInterface;
    private int page = 1;
    private boolean refresh = true;
    /**
     * Set by loadPage or a local loadMore until handleResponse or handleError runs; loadMore does
     * nothing while it is set.
     */
    private boolean loading;
    /**
     * Set by each handled page; while true, loadMore does nothing.
     */
    private boolean noMoreData;
    private boolean loadingEnabled = true;
    private boolean fromNetwork;
    /**
     * Counts loadPage calls; a callback whose captured number is not the newest is dropped.
     */
    private int requestSeq;

    public BaseListHelper(IBaseListInterface listInterface, View recyclerView,
                          SwipeRefreshLayout refreshLayout, StatefulLayout statefulLayout) {
        this.listInterface = listInterface;
        // The view is cast, so recycler_view must be a RecyclerView. The other two views may be
        // null and are checked at each use.
        this.recyclerView = (RecyclerView) recyclerView;
        this.refreshLayout = refreshLayout;
        this.statefulLayout = statefulLayout;
    }

    /**
     * The list inside rootView: its recycler_view, layout_refresh and layout_state.
     */
    public BaseListHelper(IBaseListInterface listInterface, View rootView) {
        this(listInterface, rootView.findViewById(com.galvivo.adv.R.id.recycler_view),
                rootView.findViewById(com.galvivo.adv.R.id.layout_refresh),
                rootView.findViewById(com.galvivo.adv.R.id.layout_state));
    }

    public void init() {
        setUp();
        startLoading();
    }

    /**
     * The adapter with its header and footer, the layout manager and the listeners; no load yet.
     */
    public void setUp() {
        // The factory, header, footer and layout manager are read from the interface only here, so
        // setUp must run once before any load.
        adapter.setCardFactory(listInterface.getCardFactory());
        adapter.setHorizontal(listInterface.isFewColumns());
        adapter.setHeaderView(listInterface.getHeaderView());
        adapter.setFooterView(listInterface.getFooterView());
        adapter.setOnCardItemEventListener(listInterface::onCardItemEvent);
        adapter.setData(dataList);
        recyclerView.setLayoutManager(listInterface.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Only forward scrolling checks for more, so scrolling back toward the start never
                // starts a load.
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setEnabled(listInterface.isRefreshEnabled());
            refreshLayout.setOnRefreshListener(this);
        }
        if (statefulLayout != null) {
            // Retry shows the loading state itself, even with setLoadingEnabled(false), and then
            // reloads page 1.
            statefulLayout.setOnRetryClickListener(v -> {
                statefulLayout.showLoading();
                loadPage(1, true);
            });
        }
    }

    public void startLoading() {
        if (listInterface.isAutoLoadEnabled()) {
            listInterface.loadData();
        }
    }

    public void setNetworkRequestInterface(INetworkRequestInterface requestInterface) {
        this.requestInterface = requestInterface;
    }

    private void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int last = -1;
        // Only a LinearLayoutManager or a subclass gives a position; with any other manager last
        // stays -1 and scrolling never loads more.
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // A negative count is read as 0, so by default the next page starts once the last position
        // is visible. With a count of 3 and 25 adapter items, it starts at position 21 (25 - 1 -
        // 3).
        int lastCount = Math.max(listInterface.getLoadMoreLastCount(), 0);
        if (last >= 0 && last >= adapter.getItemCount() - 1 - lastCount) {
            loadMore();
        }
    }

    @Override
    public void onRefresh() {
        listInterface.onRefresh();
        loadPage(1, true);
    }

    public void loadMore() {
        if (loading || noMoreData || !listInterface.isLoadMoreEnabled()) {
            return;
        }
        // A local list only gets loading set and a call to onLoadMore. The list clears loading by
        // passing its page to loadData(response, false).
        if (listInterface.getRequestType() == RequestType.REQUEST_LOCAL) {
            loading = true;
            listInterface.onLoadMore();
            return;
        }
        loadPage(page + 1, false);
    }

    /**
     * Loads one page; refresh replaces the list with it, otherwise it is appended.
     */
    public void loadPage(int page, boolean refresh) {
        this.page = page;
        this.refresh = refresh;
        this.loading = true;
        // Captured by the callback. If a refresh starts while page 3 is in flight, page 3's answer
        // becomes stale and is ignored.
        final int request = ++requestSeq;
        listInterface.onLoadStart();
        // The loading state only replaces an empty list; a refresh over rows already shown keeps
        // them up.
        if (loadingEnabled && dataList.isEmpty() && statefulLayout != null) {
            statefulLayout.showLoading();
        }
        fromNetwork = false;
        // A list with no request url (its rows come from elsewhere) is handled as a local one.
        if (listInterface.getRequestType() == RequestType.REQUEST_LOCAL || TextUtils.isEmpty(listInterface.getRequestUrl())) {
            // parseListData gets null here, so such a list builds its page from its own data.
            handleResponse(null, true);
            return;
        }
        // A new map, so putting the page parameters never changes the interface's map.
        Map<String, String> params = new HashMap<>();
        Map<String, String> requestParams = listInterface.getRequestParams();
        if (requestParams != null) {
            params.putAll(requestParams);
        }
        String[] pageNames = listInterface.getPageParamsNames();
        // With the default names and page size, page 2 sends page=2 and pagesize=20, overriding
        // request parameters of the same name. With fewer than two names, no paging parameters are
        // sent.
        if (pageNames != null && pageNames.length >= 2) {
            params.put(pageNames[0], String.valueOf(page));
            params.put(pageNames[1], String.valueOf(listInterface.getPageSize()));
        }
        Map<String, String> headers = listInterface.getHeaderParams();
        if (headers == null) {
            headers = new HashMap<>();
        }
        INetworkRequestCallback callback = new INetworkRequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (request != requestSeq) {
                    return;
                }
                fromNetwork = true;
                handleResponse(response, true);
            }

            @Override
            public void onError(Throwable e) {
                if (request != requestSeq) {
                    return;
                }
                handleError(e);
            }
        };
        // A set request interface replaces the API service for every page. It must answer through
        // callback for the list to leave the loading state.
        if (requestInterface != null) {
            requestInterface.request(listInterface.getRequestUrl(), headers, params, callback);
            return;
        }
        BaseApiService.getInstance().request(listInterface.getRequestUrl(), headers, params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }
                });
    }

    /**
     * Shows data already at hand (e.g. a cached response) as page 1 or as the next page.
     */
    public void loadData(String response, boolean refresh) {
        // Does not touch requestSeq, so an answer already in flight is still applied after this
        // data. With refresh false, page 2 becomes page 3.
        this.refresh = refresh;
        this.page = refresh ? 1 : page + 1;
        this.fromNetwork = false;
        handleResponse(response, true);
    }

    /** Whether the list shows its loading state while a page loads. */
    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    /** True when the page being handled came from the network, not from local or given data. */
    public boolean isFromNetwork() {
        return fromNetwork;
    }

    /**
     * Turns a response into cards through parseListData; success false is a failed load.
     */
    public void handleResponse(String response, boolean success) {
        if (!success) {
            handleError(null);
            return;
        }
        List<CardItemData> items;
        try {
            items = listInterface.parseListData(response);
        } catch (Throwable e) {
            handleError(e);
            return;
        }
        // null from parseListData is a failed load (an empty list is an empty page); rows already
        // shown stay.
        if (items == null) {
            handleError(null);
            return;
        }
        boolean append = !refresh && page > 1;
        if (!append) {
            dataList.clear();
        }
        // Adapter position of the first new row, counting header rows: 20 rows under one header
        // put the next page at 21.
        int start = dataList.size() + adapter.headerCount();
        dataList.addAll(items);
        int pageSize = listInterface.getPageSize();
        // The last page is empty or shorter than pageSize: with pageSize 20, 12 items end the list
        // and 20 do not. A pageSize of 0 or less ends it only on an empty page, and a list without
        // load more is always at its end.
        noMoreData = !listInterface.isLoadMoreEnabled() || items.isEmpty() || (pageSize > 0 && items.size() < pageSize);
        // an appended page leaves the rows on screen bound as they are
        if (append) {
            adapter.notifyItemRangeInserted(start, items.size());
        } else {
            adapter.notifyDataSetChanged();
        }
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (dataList.isEmpty()) {
            if (statefulLayout != null) {
                // a list with a header keeps it in view (the empty state would cover it)
                if (listInterface.isEmptyViewEnabled() && adapter.headerCount() == 0) {
                    statefulLayout.showEmpty();
                } else {
                    statefulLayout.showContent();
                }
            }
            listInterface.onLoadEmpty();
        } else if (statefulLayout != null) {
            statefulLayout.showContent();
        }
        listInterface.onLoadFinished();
    }

    private void handleError(Throwable e) {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A failure with rows on screen keeps them and shows no error state.
        if (dataList.isEmpty() && statefulLayout != null) {
            statefulLayout.showError();
        }
        // Told before page is stepped back, so it gets the page that failed.
        listInterface.onLoadFailed(page, e);
        // a failed next page is requested again on the next load more
        if (!refresh && page > 1) {
            // For example, page 3 fails, page drops to 2, and the next loadMore asks for page 3
            // again.
            page--;
        }
    }

    public void setState(AbsStatefulLayout.State state) {
        if (statefulLayout != null) {
            statefulLayout.setState(state);
        }
    }

    /**
     * The next handled page sets this again from its size.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public List<CardItemData> getDataList() {
        return dataList;
    }

    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getCurrentPage() {
        return page;
    }

    public boolean isFirstPage() {
        return page <= 1;
    }
}
