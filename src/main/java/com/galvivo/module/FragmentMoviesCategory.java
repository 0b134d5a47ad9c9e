/*
 * A category tab of the drama grid, built on the filter-list base class, whose filter menu bar is
 * inflated separately and served as the list header. A scroll listener compares the scrolled
 * distance with that header's height and fades a compact title in once the header is out of view;
 * tapping the title scrolls back to the top. Requests go to one fixed list path, adding the tab's
 * typeId when its page type is 1. The first page of a refresh is cached by type id only when the
 * request map was empty, and getCacheData reads that cache back. Grid columns come from the
 * category config, plus one on tablets.
 */
package com.galvivo.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.home.HomePageData;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.views.filter.FilterMenuBarViewN;
import com.galvivo.views.filter.MenuSubViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMoviesCategory extends FragmentMoviesFilter implements View.OnClickListener {

    /**
     * The same object the base class stores in viewHolder, kept with its own type so the views
     * this subclass adds can be reached without casts.
     */
    private ViewHolder viewHolder5;
    private ValueAnimator titleAnimator;
    /**
     * The state the latest animation is heading to; animateTitle compares against it so repeated
     * scroll events with the same result do not restart the fade.
     */
    private boolean titleShown;
    private ConfigCateList.CateBean cateBean;

    class ViewHolder extends BaseViewHolder {

        View divider;
        TextView filterTypeText;
        FilterMenuBarViewN menuBar2;

        ViewHolder(View view) {
            super(view);
            // The parent passed to inflate only supplies layout params and attach is false, so the
            // bar stays detached until it is used as the header; assigning both fields lets
            // base-class code and this class work on the same bar.
            menuBar = menuBar2 = (FilterMenuBarViewN) LayoutInflater.from(getContext()).inflate(R.layout.header_type_filter, new LinearLayout(getContext()), false);
            divider = view.findViewById(com.galvivo.adv.R.id.view_line);
            filterTypeText = view.findViewById(R.id.tv_select_filter_type);
        }
    }

    private DividerScrollListener scrollListener;
    /**
     * Set by a title tap and consumed when the resulting scroll goes idle.
     */
    private boolean scrollToTopPending;

    @Override
    protected BaseViewHolder createViewHolder() {
        viewHolder5 = new ViewHolder(getContentView());
        viewHolder5.menuBar.setOnMenuListener(this);
        viewHolder5.filterTypeText.setOnClickListener(v -> {
            viewHolder5.recyclerView.smoothScrollToPosition(0);
            scrollToTopPending = true;
        });
        // Drops the listener from an earlier holder so listeners do not stack up on the list when
        // the holder is rebuilt.
        if (scrollListener != null) {
            viewHolder5.recyclerView.removeOnScrollListener(scrollListener);
        }
        viewHolder5.recyclerView.addOnScrollListener(scrollListener = new DividerScrollListener(viewHolder5.divider) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the scroll started by a title tap settles, the tracked offset is forced to
                // zero and the divider hidden, so later onScrolled calls measure from the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    scrollToTopPending = false;
                    setScrollOffset(0);
                    getDividerView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no menus the header has nothing to summarise, so the title stays hidden and
                // no fade is run.
                if (!viewHolder5.menuBar2.hasMenus()) {
                    viewHolder5.filterTypeText.setVisibility(View.GONE);
                    return;
                }
                // Scrolled distance as a fraction of the header height, e.g. 150px over a 120px
                // bar gives 1.25 and shows the title, 60px gives 0.5 and hides it; float division
                // means a zero height yields infinity or NaN instead of throwing.
                float offset = getScrollOffset() / (viewHolder5.menuBar2.getHeight() * 1f);
                animateTitle(offset >= 1);
            }
        });
        return viewHolder5;
    }

    /**
     * Fades the filter title over 300ms, making it visible at alpha 0 when a fade-in starts and
     * setting it GONE when a fade-out ends.
     */
    private void animateTitle(boolean show) {
        TextView titleText = viewHolder5.filterTypeText;
        if (titleShown == show) {
            return;
        }
        // Cancelling also runs the old listener's onAnimationEnd, so an interrupted fade-out still
        // sets GONE before the new fade-in's start makes the title visible again.
        if (titleAnimator != null && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }

        titleShown = show;
        // The fade always runs over the full range, e.g. a fade-in goes 0 to 1 even if a cancelled
        // fade-out had only reached 0.6.
        titleAnimator = ValueAnimator.ofFloat(show ? 0f : 1f, show ? 1f : 0f);
        titleAnimator.addUpdateListener(animation -> titleText.setAlpha((float) animation.getAnimatedValue()));
        titleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    titleText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is zeroed before the view becomes visible so the title does not appear at
                // full opacity for a frame.
                if (show) {
                    titleText.setAlpha(0f);
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        });
        titleAnimator.setDuration(300);
        titleAnimator.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_category;
    }

    @Override
    public void initContent() {
        // Takes the "baseParams" extra from the hosting activity's intent; when it is absent,
        // setBaseParams keeps whatever map is already set.
        setBaseParams((HashMap<String, String>) getActivity().getIntent().getSerializableExtra("baseParams"));
    }

    public void setBaseParams(HashMap<String, String> baseParams) {
        if (baseParams == null) {
            return;
        }
        this.baseParams = baseParams;
    }

    /**
     * Resolved lazily from pagerTag and cached; a null lookup is not cached, so it is retried on
     * the next call.
     */
    public ConfigCateList.CateBean getCateBean() {
        if (this.cateBean == null) {
            this.cateBean = DataProcessUtil.getCateBeanFromTag(pagerTag);
        }
        return this.cateBean;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/drama/list";
    }

    private boolean hasRequestParams;

    @Override
    public Map<String, String> getRequestParams() {
        // The base class returns its shared requestParams map, so the typeId1 entry added below
        // stays in that map after this call.
        Map<String, String> params = super.getRequestParams();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Records whether the map was non-empty before typeId1 is added; parseResponse uses it to
        // decide whether the page may be cached.
        hasRequestParams = !params.isEmpty();
        if (pagerTag == null) {
            return params;
        }
        HomePageData data = (HomePageData) pagerTag.obj;
        // Only page type 1 narrows the request by type, e.g. typeId 5 is sent as "5".
        if (data.pageType == 1) {
            params.put("typeId1", "" + data.typeId);
        }
        return params;
    }

    @Override
    public String getCacheData() {
        HomePageData data = (HomePageData) pagerTag.obj;
        if (data == null) {
            return "";
        }
        return PageCacheManager.INSTANCE.getHomeTabPageData(data.typeId);
    }

    @Override
    public boolean isFewColumns() {
        ConfigCateList.CateBean bean = getCateBean();
        return bean != null && bean.getColumnCount() < 3;
    }

    @Override
    public View getHeaderView() {
        if (viewHolder5 != null) {
            return viewHolder5.menuBar2;
        }
        return super.getHeaderView();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getCommonHeaders();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        int spanCount = 0;
        ConfigCateList.CateBean bean = getCateBean();
        if (bean != null) {
            spanCount = bean.getColumnCount();
        } else {
            spanCount = 3;
        }
        if (DeviceCompatHelper.getInstance().isTablet()) {
            spanCount += 1;
        }
        return new GridLayoutManager(getContext(), spanCount);
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        List<CardItemData> list = new ArrayList<>();
        BaseResp resp = new BaseResp(json);
        if (resp.isSuccess()) {
            RespDrama.DataBean respDataBean = resp.parseDataDecoded(RespDrama.DataBean.class, true);
            if (respDataBean != null && respDataBean.getList() != null) {
                // Only the first page of a refresh with a known category and an empty request map
                // is cached, so filtered results never replace the tab's cache.
                if (listHelper.isRefresh() && listHelper.getCurrentPage() == 1 && getCateBean() != null) {
                    if (!hasRequestParams) {
                        PageCacheManager.INSTANCE.saveHomeTabPageData(getCateBean().getTypeId(), json);
                    }
                }
                ConfigCateList.CateBean cateBean = null;
                // Taken straight from the tab data rather than getCateBean(), and left null when
                // pagerTag holds no HomePageData.
                if (pagerTag != null && pagerTag.obj instanceof HomePageData) {
                    cateBean = (ConfigCateList.CateBean) ((HomePageData) pagerTag.obj).data;
                }
                for (DramaBean dramaBean : respDataBean.getList()) {
                    list.add(new CardItemData(800, dramaBean, cateBean));
                }
            }
        } else {
            ResponseDecodeManager.instance.handleErrorCode(resp.getStatusCode());
            return null;
        }
        return list;
    }

    @Override
    public void onSubMenusChanged(Map<String, MenuSubViewHolder> subMenus) {
        // The base class rebuilds the params and reloads first; the floating title is then updated
        // from the same selections.
        super.onSubMenusChanged(subMenus);
        viewHolder5.menuBar2.setFloatTitle(subMenus);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_search) {
            ActivitySearch.start(getContext());
        }
    }

    @Override
    public void onPageReady() {
        // Menu bar data is reloaded each time the page becomes ready, including from the error
        // retry in the base class.
        super.onPageReady();
        viewHolder5.menuBar2.reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Menus are only set up once the tab data is present and the view is prepared; the title
        // view is passed so the bar has it when building menus.
        if (pagerTag != null && viewPrepared) {
            applyCategoryFilter(((HomePageData) pagerTag.obj).typeId, getCateBean(), viewHolder5.filterTypeText);
        }
    }
}
