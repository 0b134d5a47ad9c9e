/*
 * Shows a grid of dramas from the drama list endpoint, loaded once when the page first becomes
 * visible, with no cache and no pull-to-refresh. getRequestParams reads the
 * "config.find.recommend" global config on each request and, when it has a non-empty recommend
 * list, sends it as vodIds. Load errors from sources 0 and 1 show an error view that retries page
 * 1 when clicked. Each item becomes a card of type 43 tagged with the page's type id.
 */
package com.galvivo.module.find;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigFindRecommend;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐 fragment
 */
public class FragmentFindRecommendPagerList extends PagerListFragment {

    private int typeId;
    private GridLayoutManager gridLayout;
    private boolean hasLoadedOnce = false;
    /**
     * Overwritten from GlobalConfig on every getRequestParams call, so it always holds the config
     * seen by the latest request.
     */
    private ConfigFindRecommend recommendConfig;

    /**
     * Returns 0 without a pager tag; otherwise the tag's obj must hold an Integer for the (int)
     * unboxing cast.
     */
    private int resolveTypeId() {
        pagerTag = getPagerTag();
        if(pagerTag == null) return 0;
        typeId = (int)pagerTag.obj;
        return typeId;
    }

    @Override
    public void initContent() {
        listHelper.statefulLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_14, null);
    }

    @Override
    public boolean isCacheEnabled() {
        // Caching is off here, unlike the random list page.
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pager;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        gridLayout = new GridLayoutManager(getContext(),
                DeviceCompatHelper.getInstance().getSpanForType(1));
        return gridLayout;
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama respVideoList = GsonHelper.getInstance().fromJson(json, RespDrama.class);
        if (respVideoList != null && respVideoList.getData() != null
                && respVideoList.getData().getList() != null) {
            for (int i = 0; i < respVideoList.getData().getList().size(); i++) {
                // Same card type 43 as the random list. The result is empty when the response, its
                // data or its list is null.
                CardItemData itemData = new CardItemData(43, respVideoList.getData().getList().get(i));
                itemData.setExtra(resolveTypeId());
                itemDataList.add(itemData);
            }
        }
        return itemDataList;
    }

    @Override
    public void onLoadError(int source, Throwable tr) {
        // The base onLoadError is not called, so errors from other sources get no handling in this
        // method.
        if(source == 0 || source == 1){
            // Clicking the error view shows progress and reloads page 1.
            listHelper.statefulLayout.showError(v -> {
                listHelper.statefulLayout.showProgress();
                listHelper.loadPage(1, true);
            });
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible hint after listHelper exists triggers one load. Earlier hints leave
        // hasLoadedOnce false, so a later hint still loads.
        if (isVisibleToUser && listHelper != null && !hasLoadedOnce) {
            listHelper.loadPage(1, true);
            hasLoadedOnce = true;
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Starts from the base class's parameters, and uses a new map when there are none.
        Map<String, String> params = super.getRequestParams();
        if(params == null){
            params = new HashMap<>();
        }
        // The lookup falls back to null when the key is absent, so an unset config adds no filter.
        recommendConfig = GlobalConfig.getInstance().getConfig("config.find.recommend",
                ConfigFindRecommend.class, null);
        if (recommendConfig != null){
            // An empty or null recommend list leaves vodIds out entirely rather than sending it
            // empty.
            if(!TextUtils.isEmpty(recommendConfig.getRecommendList())){
                params.put("vodIds", recommendConfig.getRecommendList());
            }
        }
        return params;
    }
}
