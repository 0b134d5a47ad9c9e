/*
 * Base for drama grid lists driven by a filter menu bar. initView builds the holder, registers
 * this fragment as the menu listener and clears sub-menus left from an earlier view. Menu
 * selections become filterParams, are copied into the same requestParams map that getRequestParams
 * hands out, and trigger a reload of page 1 behind a progress state; onFilterChanged instead
 * rebuilds baseParams before reloading. Category and order chosen through the setters are
 * reapplied after initMenus builds the menus.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;
import com.galvivo.views.filter.MenuSubViewHolder;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentMoviesFilter extends PagerListFragment implements FilterMenuBarView.OnMenuListener {

    protected BaseViewHolder viewHolder;
    protected Map<String, String> requestParams;

    static class BaseViewHolder {
        FilterMenuBarView menuBar;
        RecyclerView recyclerView;

        BaseViewHolder(View view) {
            recyclerView =  view.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = view.findViewById(com.galvivo.adv.R.id.layout_refresh);
            menuBar = view.findViewById(R.id.filter_menu_bar);
            LinearLayout headerLayout = view.findViewById(R.id.layout_main_header);
            StatefulLayout layoutState = view.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }

    protected BaseViewHolder createViewHolder() {
        return new BaseViewHolder(getContentView());
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.footer_view_more, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getGridSpanCount());
    }

    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<String, String>();
        }
        return requestParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared when the view is recreated so filters from a previous view are not sent with new
        // requests.
        if (requestParams != null) {
            requestParams.clear();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        // Built before super.initView so the holder already exists while the base setup runs.
        viewHolder = createViewHolder();
        super.initView();
        viewHolder.menuBar.setOnMenuListener(this);
        Map<String, MenuSubViewHolder> subMenuMap = viewHolder.menuBar.subMenuMap;
        // Sub-menus kept from an earlier view are dropped so selections start empty.
        if (subMenuMap != null) {
            subMenuMap.clear();
        }
    }

    @Override
    public void onSubMenusChanged(Map<String, MenuSubViewHolder> subMenus) {
        if (subMenus == null) {
            return;
        }
        // Maps each menu key to its selected value, skipping null holders and empty values.
        Map<String, String> params = new HashMap<>();
        for (String key : subMenus.keySet()) {
            MenuSubViewHolder holder = subMenus.get(key);
            if (holder == null) {
                continue;
            }
            String value = holder.key;
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
        // Since && binds tighter than ||, this reloads when filters were set before or are set
        // now, e.g. clearing every selection reloads with no filters, while two empty selections
        // in a row do nothing.
        if (filterParams != null && !filterParams.isEmpty() || !params.isEmpty()) {
            filterParams = params;
            if (requestParams != null) {
                requestParams.clear();
                requestParams.putAll(params);
            }
            listHelper.setState(AbsStatefulLayout.State.PROGRESS);
            listHelper.loadPage(1, true);
        }
    }

    private Map<String, String> filterParams;

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public void onFilterChanged(Map<String, String> subMenus) {
        // Replaced with a new map even when subMenus is null, in which case the method returns
        // without reloading.
        baseParams = new HashMap<>();
        if (subMenus == null) {
            return;
        }
        for (String key : subMenus.keySet()) {
            baseParams.put(key, subMenus.get(key));
        }
        // Drops keys whose value was null, so only non-null filter values remain.
        for (String key : subMenus.keySet()) {
            String value = baseParams.get(key);
            if (value == null) {
                baseParams.remove(key);
            }
        }
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        listHelper.loadPage(1, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_filter;
    }

    protected HashMap<String, String> baseParams;

    @Override
    public void onLoadError(int page, Throwable error) {
        // Only first-page failures show the error view; its retry repeats onPageReady and reloads
        // page 1, while later-page errors are not handled here.
        if (page == 0 || page == 1) {
            listHelper.statefulLayout.showError(view -> {
                listHelper.statefulLayout.showLoading();
                onPageReady();
                listHelper.loadPage(1, true);
            });
        }
    }

    protected void applyFilter(int typeId) {
        applyCategoryFilter(typeId, null, null);
    }

    protected void applyCategoryFilter(int typeId, ConfigCateList.CateBean cateBean, TextView filterText) {
        // Menus must exist before a saved category or order can be selected in them; empty
        // selections leave the bar's defaults.
        viewHolder.menuBar.initMenus(typeId, cateBean, filterText);
        if (!TextUtils.isEmpty(selectedCategory)) {
            viewHolder.menuBar.setSelectedCategory(selectedCategory);
        }
        if (!TextUtils.isEmpty(selectedOrder)) {
            viewHolder.menuBar.setSelectedOrder(selectedOrder);
        }
    }

    private String selectedCategory;
    private String selectedOrder;

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void setSelectedOrder(String selectedOrder) {
        this.selectedOrder = selectedOrder;
    }
}
