/*
 * First Find page. It loads dramas from api/v3/drama/list with the base parameters only. It shows
 * them as type-800 cards in a grid whose span comes from DeviceCompatHelper, under an inflated
 * header. The first load waits for the first visible hint, and error states 0 and 1 show a retry
 * view.
 */
package com.galvivo.module.find;

import android.view.LayoutInflater;
import android.view.View;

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

public class FragmentFindNewstPagerList extends PagerListFragment {

    private GridLayoutManager layoutManager;
    private int tabIndex;
    private boolean loaded = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pager;
    }

    /**
     * Returns 0 for a null tag, otherwise obj as an int. The host gives this page 0.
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
    public RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getGridSpanCount());
        return layoutManager;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama drama = GsonHelper.getInstance().fromJson(json, RespDrama.class);
        // A null response, data or list gives an empty list.
        if (drama != null && drama.getData() != null && drama.getData().getList() != null) {
            for (int i = 0; i < drama.getData().getList().size(); i++) {

                // Card type 800, with the tab index stored as the card's extra.
                CardItemData itemData = new CardItemData(800, drama.getData().getList().get(i));
                itemData.setExtra(getTabIndex());
                itemDataList.add(itemData);
            }
        }
        return itemDataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_12, null);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint with a non-null listHelper loads page 1, and loaded blocks
        // repeats.
        if (isVisibleToUser && listHelper != null && !loaded) {
            listHelper.loadPage(1, true);
            loaded = true;
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void initContent() {
        // Uses the base class's listHelper, which must exist by the time initContent runs.
        listHelper.statefulLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public void onLoadError(int state, Throwable e) {
        // States 0 and 1 show an error view whose retry reloads page 1.
        if (state == 0 || state == 1) {
            listHelper.statefulLayout.showError(view -> {
                listHelper.statefulLayout.showLoading();
                this.listHelper.loadPage(1, true);
            });
        }
    }
}
