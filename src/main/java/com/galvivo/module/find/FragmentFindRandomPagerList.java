/*
 * Shows a grid of dramas from a list endpoint with the random flag set. The list loads the first
 * time the page becomes visible, and again whenever the refresh icon is tapped. The icon spins
 * from the tap until the load finishes or fails. Each drama becomes a card of type 43 tagged with
 * this page's type id.
 */
package com.galvivo.module.find;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机列表Fragment
 */
public class FragmentFindRandomPagerList extends PagerListFragment
        implements View.OnClickListener {

    /**
     * Cached from the pager tag's object as a side effect of resolveTypeId; 0 is returned, but not
     * stored, when there is no tag.
     */
    private int typeId;
    private GridLayoutManager gridLayout;
    private boolean hasLoadedOnce = false;
    private ImageView refreshButton;

    /**
     * Reads the pager tag fresh on every call. The tag's obj must hold an Integer, because the
     * (int) cast unboxes it.
     */
    private int resolveTypeId() {
        pagerTag = getPagerTag();
        if(pagerTag == null) return 0;
        typeId = (int)pagerTag.obj;
        return typeId;
    }

    @Override
    public void initContent() {
        // Must be set here before onClick, onLoadFinished or onLoadError touch the icon.
        refreshButton = getContentView().findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        listHelper.statefulLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_15, null);
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public String getRequestUrl() {
        // Caching is on for this page, unlike the recommend list.
        return "api/v3/drama/list?randomEnable=true";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_random_pager;
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Stops the rotation that onClick started, after the base class has handled the finished
        // load.
        AnimUtils.stopAnim(refreshButton);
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
        // The column count comes from DeviceCompatHelper for span type 1. The recommend list uses
        // the same value.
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
                // Returns an empty list when the response, its data or its list is null.
                // resolveTypeId runs once per item, so every card carries the same tag value.
                CardItemData itemData = new CardItemData(43, respVideoList.getData().getList().get(i));
                itemData.setExtra(resolveTypeId());
                itemDataList.add(itemData);
            }
        }
        return itemDataList;
    }

    @Override
    public boolean isRefreshEnabled() {
        // Pull-to-refresh is off, so the refresh icon is the only manual reload.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads page 1 only on the first visible hint that arrives after listHelper exists. If the
        // hint comes earlier, the flag stays false and the next visible hint loads instead.
        if (isVisibleToUser && listHelper != null && !hasLoadedOnce) {
            listHelper.loadPage(1, true);
            hasLoadedOnce = true;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_refresh){
            // Shows progress, spins the icon with the values 300 and true, then reloads page 1.
            listHelper.statefulLayout.showProgress();
            AnimUtils.startRotate(refreshButton, 300, true);
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onLoadError(int source, Throwable tr) {
        super.onLoadError(source, tr);
        // Stops the spin on failure too, so the icon does not keep rotating after an error.
        AnimUtils.stopAnim(refreshButton);
    }
}
