/*
 * List page whose card type and grid span depend on the tab index in its pager tag. Indices 1–3
 * give card type 43, and any other index gives 800. It loads from api/v3/drama/list with the base
 * parameters unchanged, and error states 0 and 1 show a retry that reloads page 1. It overrides
 * neither setUserVisibleHint nor getHeaderView.
 */
package com.galvivo.module.find;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentFindPagerList extends PagerListFragment {

    private GridLayoutManager layoutManager;
    private int tabIndex;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pager;
    }

    /**
     * A null tag gives 0. Otherwise obj is cast to int.
     */
    private int getTabIndex() {
        pagerTag = getPagerTag();
        if (pagerTag == null) {
            return 0;
        }
        tabIndex = (int) pagerTag.obj;
        return tabIndex;
    }

    @Override
    public void initContent() {
        listHelper.statefulLayout.setProgressFadeOutEnable(true);
    }

    /**
     * Example: an obj of 2 gives 43. A null tag gives index 0 and therefore 800.
     */
    private int getCardType() {
        switch (getTabIndex()) {
            case 1:
            case 2:
            case 3:
                return 43;
            default:
                return 800;
        }
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Span count comes from getSpanForType with the tab index.
        layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanForType(getTabIndex()));
        return layoutManager;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();

        return params;
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama drama = GsonHelper.getInstance().fromJson(json, RespDrama.class);
        if (drama != null && drama.getData() != null && drama.getData().getList() != null) {
            // The card type is computed once, before the loop. No extra is set on these cards.
            int cardType = getCardType();
            for (int i = 0; i < drama.getData().getList().size(); i++) {
                itemDataList.add(new CardItemData(cardType, drama.getData().getList().get(i)));
            }
        }
        return itemDataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onLoadError(int state, Throwable e) {
        // Other states leave the current view unchanged.
        if (state == 0 || state == 1) {
            listHelper.statefulLayout.showError(view -> {
                listHelper.statefulLayout.showLoading();
                this.listHelper.loadPage(1, true);
            });
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }
}
