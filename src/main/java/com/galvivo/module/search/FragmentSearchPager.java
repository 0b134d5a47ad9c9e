/*
 * One result page of the search pager. For the current keyword it requests a drama list from the
 * server, optionally filtered by the page's category id, and turns each item into a card. search
 * stores the keyword and reloads page 1, while getRequestUrl gives no URL until a keyword is set.
 * Loading more is disabled, so each search yields a single page. When the default page finishes
 * empty, it posts a SearchSwitchEvent so the host can move to a web page.
 */
package com.galvivo.module.search;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentSearchPager extends PagerListFragment {

    private String keyword = "";
    private StatefulLayout statefulLayout;
    private SearchEmptyLayout emptyLayout;

    /**
     * Returns null on a failed status, after handing the status code to the error handler. Returns
     * an empty list when the data or its list is missing. Each item is tagged with the keyword;
     * items of type 0 become card type 10, and all others become card type 9.
     */
    @Override
    public List<CardItemData> parseResponse(String response) {
        List<CardItemData> list = new ArrayList<>();
        BaseResp baseResp = new BaseResp(response);
        if (!baseResp.isSuccess()) {
            ResponseDecodeManager.instance.handleErrorCode(baseResp.getStatusCode());
            return null;
        }
        RespDrama.DataBean dataBean = baseResp.parseDataDecoded(RespDrama.DataBean.class, true);
        if (dataBean != null && dataBean.getList() != null) {
            for (DramaBean dramaBean : dataBean.getList()) {
                dramaBean.setKeyword(keyword);
                if (dramaBean.getType() == 0) {
                    list.add(new CardItemData(10, dramaBean));
                } else {
                    list.add(new CardItemData(9, dramaBean));
                }
            }
        }
        return list;
    }

    public void search(String key) {
        // The host can call this before initContent has found the views, hence the null checks.
        if (statefulLayout != null) {
            statefulLayout.showLoading();
        }
        // The keyword is set before the reload, so getRequestUrl and getRequestParams already see
        // it.
        keyword = key;
        if (emptyLayout != null) {
            emptyLayout.setKeyword(key);
        }
        if (listHelper != null) {
            // Restarts from page 1, replacing earlier results.
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void initContent() {
        GsonWrapper.getInstance();
        emptyLayout = getContentView().findViewById(R.id.search_empty_layout);
        statefulLayout = getContentView().findViewById(com.galvivo.adv.R.id.layout_state);
    }

    @Override
    public void onLoadError(int position, Throwable t) {
        // Only errors at position 0 or 1 show the error view. Its retry shows loading again and
        // reloads page 1.
        if (position == 0 || position == 1) {
            listHelper.statefulLayout.showError(view -> {
                listHelper.statefulLayout.showLoading();
                listHelper.loadPage(1, true);
            });
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_pager;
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
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getFooterSpanCount());
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();

        // Here the tag object is the Integer category id, or -1 for the default page. For example,
        // category 5 sends typeId1=5 plus searchKeys, while the default page sends only
        // searchKeys.
        if (((Integer) pagerTag.obj) != -1) {
            params.put("typeId1", pagerTag.obj + "");
        }

        params.put("searchKeys", keyword);

        return params;
    }

    @Override
    public String getRequestUrl() {
        // keyword starts as "", so no request URL exists before the first search.
        if (pagerTag != null && !TextUtils.isEmpty(keyword)) {
            return "api/ex/v3/security/drama/list";
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // The default page is recognised by its tag name, which must match the title the host
        // gives it exactly.
        if (listHelper.getDataList().isEmpty() && pagerTag.name.equals("精选")) {
            EventBus.getDefault().post(new SearchSwitchEvent());
        }
    }
}
