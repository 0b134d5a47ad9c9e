/*
 * Loads a filterable list of dramas from the drama list endpoint and turns each returned item into
 * a card of type 800. The request parameters combine what the parent filter produces with the
 * baseParams map handed in through setParams. A non-empty searchTag or searchActor in that map is
 * also sent as searchKeys. initContent binds the filter menu bar to this fragment and preselects
 * its tag and actor from the same map. onViewCreated then applies the filter with category 0.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选页面框架
 */
public class FragmentFilter extends FragmentMoviesFilter {

    private FragmentFilter.ViewHolder viewHolder3;

    @Override
    public List<CardItemData> parseResponse(String content) {
        // A null response, data block or list yields an empty list rather than an error.
        List<CardItemData> dataList = new ArrayList<>();
        RespDrama resp = GsonHelper.getInstance().fromJson(content, RespDrama.class);
        if (resp != null && resp.getData() != null && resp.getData().getList() != null) {
            for (int i = 0; i < resp.getData().getList().size(); i++) {
                dataList.add(new CardItemData(800, resp.getData().getList().get(i)));
            }
        }
        return dataList;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> parentParams = super.getRequestParams();
        if (baseParams == null) {
            baseParams = new HashMap<>();
        }
        // The parent's typeId and orderBy win. When the parent supplies a map, those keys are
        // removed from baseParams itself, so they stay gone for later requests too, and the
        // remaining entries then overwrite the parent's. searchActor is checked last, so with
        // searchTag "drama" and searchActor "lead" both set, searchKeys ends up as "lead".
        if (parentParams != null) {
            baseParams.remove("typeId");
            baseParams.remove("orderBy");
        }
        if (parentParams == null) {
            parentParams = new HashMap<>();
        }
        for (String key : baseParams.keySet()) {
            parentParams.put(key, baseParams.get(key));
        }
        if (!TextUtils.isEmpty(baseParams.get("searchTag"))) {
            parentParams.put("searchKeys", baseParams.get("searchTag"));
        }
        if (!TextUtils.isEmpty(baseParams.get("searchActor"))) {
            parentParams.put("searchKeys", baseParams.get("searchActor"));
        }
        return parentParams;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Category 0 is applied here, whereas FragmentFilterAll passes the typeId1 taken from its
        // activity intent.
        applyFilter(0);
    }

    @Override
    public void initContent() {
        // baseParams is read here without a null check, so setParams must have been given a map
        // before the content is built.
        viewHolder3 = new ViewHolder(getContentView());
        viewHolder3.menuBar.setOnMenuListener(this);
        viewHolder3.menuBar.setSelectedTag(baseParams.get("searchTag"));
        viewHolder3.menuBar.setSelectedActor(baseParams.get("searchActor"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vips_filter;
    }


    /**
     * 设置参数
     */
    public void setParams(HashMap<String, String> baseParams) {
        // Keeps the caller's map itself, not a copy, and accepts null; getRequestParams later
        // removes typeId and orderBy from this same map.
        this.baseParams = baseParams;
    }


    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    class ViewHolder {

        /**
         * The only view the holder keeps, used by initContent to register the listener and
         * preselect the tag and actor.
         */
        FilterMenuBarView menuBar;

        ViewHolder(View parentView) {
            RecyclerView recyclerView = parentView.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout layoutRefresh = parentView.findViewById(com.galvivo.adv.R.id.layout_refresh);
            menuBar = parentView.findViewById(R.id.filter_menu_bar);
            LinearLayout headerLayout = parentView.findViewById(R.id.layout_main_header);
            StatefulLayout stateLayout = parentView.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }
}
