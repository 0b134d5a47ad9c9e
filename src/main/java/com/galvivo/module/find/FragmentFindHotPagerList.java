/*
 * Ranking page that loads dramas from api/v3/drama/list sorted by orderBy. Four sub-tabs switch
 * orderBy between day, week, month and all-time hit counts. A tab click sets orderBy, reloads page
 * 1 and restyles the tabs. The first load waits for the first visible hint. Each result becomes a
 * card of type 43 whose extra is the tab index. Error states 0 and 1 show a retry view.
 */
package com.galvivo.module.find;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentFindHotPagerList extends PagerListFragment implements View.OnClickListener {

    private ViewHolder holder;
    private GridLayoutManager layoutManager;
    private int tabIndex;
    /**
     * The default matches tabView1, which initContent selects.
     */
    private String orderBy = "vod_hits_day";
    /**
     * Keeps the visibility-triggered load to one per instance. Later loads come from refreshes and
     * tab clicks.
     */
    private boolean loaded = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_hot_pager_list;
    }

    /**
     * Returns 0 for a null tag. Otherwise obj is cast to int, and the host gives this page 1.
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
        // Span count comes from DeviceCompatHelper for type 1.
        layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanForType(1));
        return layoutManager;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Adds orderBy to the base parameters, replacing any orderBy key already present.
        Map<String, String> params = super.getRequestParams();
        params.put("orderBy", orderBy);
        return params;
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        // A null response, data or list at any level gives an empty list.
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama drama = GsonHelper.getInstance().fromJson(json, RespDrama.class);
        if (drama != null && drama.getData() != null && drama.getData().getList() != null) {
            for (int i = 0; i < drama.getData().getList().size(); i++) {

                CardItemData itemData = new CardItemData(43, drama.getData().getList().get(i));
                // Each card's extra is the tab index, read on every iteration.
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
        // Inflated without a parent.
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_13, null);//广告位
    }

    @Override
    public void onClick(View view) {
        // orderBy is set before onRefresh so that the reload uses the new sort.
        if (view.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits_day";
            onRefresh();
            selectTab((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_week";
            onRefresh();
            selectTab((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_month";
            onRefresh();
            selectTab((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits";
            onRefresh();
            selectTab((TextDrawableView) view);
        }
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
    public void onRefresh() {
        // Shows the loading state and requests page 1 again.
        super.onRefresh();
        holder.statefulLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While listHelper is null, loaded stays false, so a later visible hint still triggers the
        // load.
        if (isVisibleToUser && listHelper != null && !loaded) {
            listHelper.loadPage(1, true);
            loaded = true;
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Only the four tabs and the stateful layout are kept.
     */
    static class ViewHolder {
        TextDrawableView tabView1;
        TextDrawableView tabView2;
        TextDrawableView tabView3;
        TextDrawableView tabView4;
        StatefulLayout statefulLayout;

        ViewHolder(View view) {
            tabView1 = (TextDrawableView) view.findViewById(R.id.tv_title_1);
            tabView2 = (TextDrawableView) view.findViewById(R.id.tv_title_2);
            tabView3 = (TextDrawableView) view.findViewById(R.id.tv_title_3);
            tabView4 = (TextDrawableView) view.findViewById(R.id.tv_title_4);
            LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(com.galvivo.adv.R.id.layout_refresh);
            statefulLayout = (StatefulLayout) view.findViewById(com.galvivo.adv.R.id.layout_state);

        }
    }

    @Override
    public void initContent() {
        // The holder must exist before clicks, onRefresh or onLoadError use it.
        holder = new ViewHolder(getContentView());
        holder.tabView1.setOnClickListener(this);
        holder.tabView2.setOnClickListener(this);
        holder.tabView3.setOnClickListener(this);
        holder.tabView4.setOnClickListener(this);
        // Styles tab 1 as selected to match the default orderBy.
        selectTab(holder.tabView1);
        holder.statefulLayout.setProgressFadeOutEnable(true);
    }

    /**
     * Resets all four tabs to the unselected drawable, grey text and size 12. It then gives the
     * chosen view red text and the red underline drawable.
     */
    public void selectTab(TextDrawableView view) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.xml_red_round_line);
        Drawable drawableNoSelect = getContext().getResources().getDrawable(com.galvivo.adv.R.drawable.xml_ffffff_round_rect_bg);
        holder.tabView1.setDrawableBottom(drawableNoSelect);
        holder.tabView2.setDrawableBottom(drawableNoSelect);
        holder.tabView3.setDrawableBottom(drawableNoSelect);
        holder.tabView4.setDrawableBottom(drawableNoSelect);

        holder.tabView1.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));
        holder.tabView2.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));
        holder.tabView3.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));
        holder.tabView4.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));

        holder.tabView1.setTextSize(12);
        holder.tabView2.setTextSize(12);
        holder.tabView3.setTextSize(12);
        holder.tabView4.setTextSize(12);
        view.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.colorRed));
        view.setTextSize(12);
        view.setDrawableBottom(drawable);
    }

    @Override
    public void onLoadError(int state, Throwable e) {
        // Only states 0 and 1 show the error view, and its retry reloads page 1.
        if (state == 0 || state == 1) {
            holder.statefulLayout.showError(view -> {
                holder.statefulLayout.showLoading();
                this.listHelper.loadPage(1, true);
            });
        }
    }
}
