/*
 * Shows one ranking's drama list as a paged, refreshable grid inside the ranking pager. The pager
 * tag's id is stored in the field page, which then serves as the rank id in the drama list URL and
 * as the key for the cached first page. Loading is driven by listHelper from the base class.
 * initContent replaces its network layer with an OkHttp GET whose URL comes from
 * buildDramaListUrl, so the url and headers passed to request go unused. Responses pass through
 * parseResponse, which turns each drama into a card of type 43 tagged with the rank id.
 */
package com.galvivo.module.rank;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.INetworkRequestCallback;
import com.galvivo.base.INetworkRequestInterface;
import com.galvivo.bird.R;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentRankingPagerList extends PagerListFragment implements View.OnClickListener {

    private GridLayoutManager layoutManager;
    private ViewHolder viewHolder;
    private int rankId;
    /**
     * Set from the pager tag's id in setPagerTag, then used as the rank id in URLs, in request
     * params and in cache keys; it is 1 until then.
     */
    int page = 1;


    /**
     * Reads the tag id on every call and also stores it in rankId; returns 0 when no tag is set.
     */
    private int resolveRankId() {
        pagerTag = getPagerTag();
        if (pagerTag == null) return 0;
        rankId = (int) pagerTag.obj;
        return rankId;
    }

    public static FragmentRankingPagerList newInstance() {
        return new FragmentRankingPagerList();
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getCommonHeaders();
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/rank/dramaList";
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_13, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The span count comes from the device helper for type 1, so the column count can differ
        // between devices.
        layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanForType(1));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> map = super.getRequestParams();
        // Sends the tag id under "id"; the custom request in initContent reads only "page" from
        // these params.
        map.put("id", String.valueOf(page));
        return map;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public String getCacheData() {
        // Cached page JSON is keyed by the tag id, matching the save in parseResponse.
        return PageCacheManager.INSTANCE.getRankTabPageData(page);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Forces page 1 as a refresh, so parseResponse re-caches the first page.
        listHelper.loadPage(1, true);
    }

    @Override
    public void initView() {
        super.initView();
        Log.d("Ranking_TAG", "initView");
    }

    @Override
    public void initContent() {
        Log.d("Ranking_TAG", "initFragment");
        viewHolder = new ViewHolder(getLayoutView());
        viewHolder.statefulLayout.setProgressFadeOutEnable(true);
        // Requests the rank drama list through OkHttp.
        listHelper.setNetworkRequestInterface(new INetworkRequestInterface() {
            @Override
            public void request(String url, Map<String, String> headers, Map<String, String> params, INetworkRequestCallback callback) {
                int page = 0;
                try {
                    // The page number comes from the helper's "page" param. If that param is
                    // missing or not a number, parseInt throws, the error is printed and page
                    // stays 0.
                    if (params != null) page = Integer.parseInt(params.get("page"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The first argument is the field page (the tag id); the second is the local page
                // number being loaded.
                Log.d("Ranking_TAG", "request rank url = " + FragmentRankingPagerList.this.buildDramaListUrl(FragmentRankingPagerList.this.page, page));
                OKHttpUtils.getInstance().getAsync(FragmentRankingPagerList.this.buildDramaListUrl(FragmentRankingPagerList.this.page, page), new OKHttpUtils.IRequestCallback() {
                            @Override
                            public void onSuccess(String data) throws Throwable {
                                Log.w("Ranking_TAG", "okhttp on response data = " + data);
                                //deliver the result on the main thread
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data);
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("Ranking_TAG", "okhttp on response exception = " + e);
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e);
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // page is overwritten with the tag id here, so the tag must be set before content loads,
        // and the tag's obj must be an Integer for the unboxing cast.
        page = (int) pagerTag.obj;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    public List<CardItemData> parseResponse(String jsonData) {
        List<CardItemData> dataList = new ArrayList<>();
        try {
            BaseResp baseResp = new BaseResp(jsonData);
            // A non-success status goes to the error-code handler and null is returned, which
            // differs from the empty list returned when the data is missing.
            if (!baseResp.isSuccess()) {
                ResponseDecodeManager.instance.handleErrorCode(baseResp.getStatusCode());
                return null;
            }
            Type type = new TypeToken<ArrayList<DramaBean>>() {
            }.getType();
            ArrayList<DramaBean> dramas = (ArrayList<DramaBean>) baseResp.parseDataTypeDecoded(type, true);
            if (dramas == null) return dataList;
            //cache data if it's the first page.
            if (listHelper.isRefresh()) {
                if (listHelper.getCurrentPage() == 1)
                    PageCacheManager.INSTANCE.saveRankTabPageData(page, jsonData);
            }
            for (DramaBean bean : dramas) {
                CardItemData data = new CardItemData(43, bean);
                // Each card carries the rank id as its extra, re-read from the tag for every item.
                data.setExtra(resolveRankId());
                dataList.add(data);
                Log.d("Ranking_TAG", " CardItemData = " + data);
            }
        } catch (Throwable e) {
            Log.d("Ranking_TAG", " parse data e = " + e.toString());
        }
        return dataList;
    }

    /**
     * For rank 5 and page 2 this gives the server URL plus
     * "/api/ex/v3/ranking/dramaList?id=5&page=2&brief=false".
     */
    public String buildDramaListUrl(int rankId, int pageNum) {
        return UrlManager.getServerUrl() + "/api/ex/v3/ranking/dramaList?id=" + rankId + "&page=" + pageNum + "&brief=false";
    }

    @Override
    public void onLoadError(int errorCode, Throwable e) {
        // Only codes 0 and 1 show the error view; other codes leave the current state. Retry shows
        // loading and reloads page 1 as a refresh.
        if (errorCode == 0 || errorCode == 1)
            viewHolder.statefulLayout.showError(v -> {
                viewHolder.statefulLayout.showLoading();
                listHelper.loadPage(1, true);
            });
    }

    static class ViewHolder {
        StatefulLayout statefulLayout;

        ViewHolder(View root) {
            RecyclerView recyclerView = root.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = root.findViewById(com.galvivo.adv.R.id.layout_refresh);
            statefulLayout = root.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }

}
