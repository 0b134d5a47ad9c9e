/*
 * Full-screen variant of the drama filter list with its own back and search buttons, opened
 * through start with a category id and a map of base parameters. Both travel as activity intent
 * extras. initContent reads the map into baseParams, onViewCreated applies the filter for the
 * category, and getRequestParams adds the category as typeId1 when it is positive. Responses
 * become cards of type 800, and sub-menu changes are mirrored into the menu bar titles. Under
 * MainTabActivity the back button is hidden, and the view is padded to clear the status bar and
 * tab bar.
 */
package com.galvivo.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarViewN;
import com.galvivo.views.filter.MenuSubViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选页面框架
 */
public class FragmentFilterAll extends FragmentMoviesFilter implements View.OnClickListener {

    private ViewHolder viewHolder4;

    @Override
    public List<CardItemData> parseResponse(String content) {
        List<CardItemData> dataList = new ArrayList<>();
        RespDrama resp = GsonHelper.getInstance().fromJson(content, RespDrama.class);
        // Any missing level of the response gives an empty list.
        if (resp != null && resp.getData() != null && resp.getData().getList() != null) {
            for (int i = 0; i < resp.getData().getList().size(); i++) {
                dataList.add(new CardItemData(800, resp.getData().getList().get(i)));
            }
        }
        return dataList;
    }

    @Override
    public void onSubMenusChanged(Map<String, MenuSubViewHolder> currentTags) {
        super.onSubMenusChanged(currentTags);
        // The parent handles the new selection first; the menu bar then shows the chosen sub-menus
        // in its titles.
        viewHolder4.menuBar.updateMenuTitle(currentTags);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> parentParams = super.getRequestParams();
        if (baseParams == null) {
            baseParams = new HashMap<>();
        }
        // As in FragmentFilter, typeId and orderBy are dropped from baseParams whenever the parent
        // supplies a map. If both are set, searchActor overrides searchTag as searchKeys.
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
        // The category the screen was opened with, as the category pages send it; 0 (精选) sends none.
        int typeId1 = getActivity().getIntent().getIntExtra("typeId1", 0);
        // This is written after the baseParams copy, so it replaces any typeId1 entry from there;
        // category 7 is sent as the string "7".
        if (typeId1 > 0) parentParams.put("typeId1", typeId1 + "");
        return parentParams;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Back closes the whole host activity, not just this fragment.
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_search) {
            ActivitySearch.start(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewHolder4 must already exist here, built by initContent.
        viewHolder4.backView.setOnClickListener(this);
        viewHolder4.searchView.setOnClickListener(this);
        // A missing extra gives category 0, the same value FragmentFilter always uses.
        applyFilter(getActivity().getIntent().getIntExtra("typeId1", 0));
        if (getActivity() instanceof MainTabActivity) {
            viewHolder4.backView.setVisibility(View.GONE);
        }
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
                0, TabHelper.getTabBarHeight(getActivity()));
    }

    @Override
    public void initContent() {
        viewHolder4 = new ViewHolder(getContentView());
        viewHolder4.menuBar.setOnMenuListener(this);
        // The unchecked cast expects the extra to be a HashMap of strings; when the extra is
        // absent, setParams keeps the current map.
        setParams((HashMap<String, String>) getActivity().getIntent().getSerializableExtra("baseParams"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_filter;
    }

    /**
     * 设置参数
     */
    public void setParams(HashMap<String, String> baseParams) {
        // Ignoring null keeps any earlier map, and getRequestParams creates an empty one if none
        // was ever set.
        if (baseParams == null) {
            return;
        }
        this.baseParams = baseParams;
    }


    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    class ViewHolder {
        ImageView searchView;
        ImageView backView;
        FilterMenuBarViewN menuBar;

        ViewHolder(View parentView) {
            backView = parentView.findViewById(R.id.iv_back);
            TextView titleView = parentView.findViewById(com.galvivo.danmu.R.id.tv_title);
            searchView = parentView.findViewById(R.id.iv_search);
            RelativeLayout mainHeaderLayout = parentView.findViewById(com.galvivo.adv.R.id.layout_top);
            RecyclerView recyclerView = parentView.findViewById(com.galvivo.adv.R.id.recycler_view);
            StatefulLayout stateLayout = parentView.findViewById(com.galvivo.adv.R.id.layout_state);
            SwipeRefreshLayout layoutRefresh = parentView.findViewById(com.galvivo.adv.R.id.layout_refresh);
            menuBar = parentView.findViewById(R.id.filter_menu_bar);
            LinearLayout headerLayout = parentView.findViewById(R.id.layout_main_header);
        }
    }


    /**
     * The bundle keys match the ones read back from the activity intent in initContent,
     * onViewCreated and getRequestParams.
     */
    public static void start(Context context, int typeId, HashMap<String, String> baseParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("baseParams", baseParams);
        bundle.putInt("typeId1", typeId);
        CommonFragmentActivity.start(context, FragmentFilterAll.class, bundle);
    }
}
