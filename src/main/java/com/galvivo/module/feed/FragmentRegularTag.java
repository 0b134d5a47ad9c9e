/*
 * Home category tab that shows a header of banners and section cards above a grid of drama cards.
 * The header is built from the CateBean carried in pagerTag. Pull-to-refresh does not reload a
 * page; it asks PreloadManager to reload home sub-tabs. The refresh ends when a
 * HomeTagDataLoadEvent arrives, whose handler swaps in the matching updated category, rebuilds the
 * header and stops the spinner. Otherwise it ends when a 5 second fallback task fires. initContent
 * registers with EventBus, and onDestroyView unregisters.
 */
package com.galvivo.module.feed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.module.DividerScrollListener;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页分类页 （常规分类）
 */
public class FragmentRegularTag extends PagerListFragment {

    private static String logTag = FragmentRegularTag.class.getSimpleName();

    /**
     * Created once on first request and reused afterwards.
     */
    private GridLayoutManager layoutManager;
    /**
     * Inflated in parseResponse the first time a non-null list arrives. renderHeader re-adds it
     * last, so it stays below the banner and section cards.
     */
    private TextView titleView;
    /**
     * Replaced with a new card each time renderHeader finds banners.
     */
    private BannerPagerCard bannerCard;
    /**
     * Created lazily in getHeaderView. renderHeader does nothing while it is null.
     */
    private ViewGroup headerContainer;
    /**
     * Guards only the scroll listener below. EventBus registration in initContent happens before
     * this check, on every call.
     */
    private boolean scrollListenerAdded = false;
    private View dividerLine;
    /**
     * Pending fallback posted by onRefresh. The event handler removes it and nulls the field once
     * the refresh completes.
     */
    private Runnable refreshTimeoutTask;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_regular_tag;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        // Inflated once and reused, and it is only filled when pagerTag yields a category.
        if (headerContainer == null) {
            headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_feed_header, null);

            ConfigCateList.CateBean cate = DataProcessUtil.getCateBeanFromTag(pagerTag);
            if (cate != null) {
                renderHeader(cate);
            }
        }
        return headerContainer;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getGridSpanCount());
        }
        return layoutManager;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getCommonHeaders();
    }

    @Override
    public Map<String, String> getRequestParams() {
        // A new empty map on every call, so no request parameters are sent.
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // 将根视图从父容器中移除
        if (getRootView() != null && getRootView().getParent() != null) {
            ((ViewGroup)getRootView().getParent()).removeView(getRootView());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataLoadEvent event) {
        try {
            // Events that arrive while no pull-to-refresh is in progress are ignored entirely.
            if (listHelper != null && listHelper.refreshLayout.isRefreshing()) {
                ConfigCateList.CateBean cate = DataProcessUtil.getCateBeanFromTag(pagerTag);
                List<ConfigCateList.CateBean> newCateList = PreloadManager.instance.getCachedCateList();
                if (cate != null && newCateList != null) {
                    for (ConfigCateList.CateBean newCate : newCateList) {
                        // Matches the updated category by id against the one currently stored in
                        // pagerTag; the first match wins.
                        if (newCate != null && (newCate.getId() == cate.getId())) {
                            // Stores the new category back in pagerTag, so later header builds use
                            // the fresh data.
                            pagerTag = DataProcessUtil.setCateBeanInTag(pagerTag, newCate);
                            renderHeader(newCate);
                            // 重发布List数据
                            listHelper.adapter.refreshItems();
                            break;
                        }
                    }
                }
                // Runs whether or not a matching category was found, so the spinner stops either
                // way. The fallback timer is cancelled at the same time.
                listHelper.refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshTimeoutTask != null) {
                            Log.d(logTag, "下拉刷新完成，移除超时任务 ... ");
                            listHelper.refreshLayout.removeCallbacks(refreshTimeoutTask);
                            refreshTimeoutTask = null;
                        }
                        listHelper.refreshLayout.setRefreshing(false);
                    }
                });
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @Override
    public void onRefresh() {
        // 容错处理，超过5s取消刷新状态。
        listHelper.refreshLayout.postDelayed(refreshTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "下拉刷新超时 ... ");
                listHelper.refreshLayout.setRefreshing(false);
            }
        }, 5000);
        // 重新预加载数据
        PreloadManager.instance.requestHomeSubTabs(true);
    }

    @Override
    public void initContent() {
        EventBus.getDefault().register(this);
        if (scrollListenerAdded) {
            return;
        }
        // Looked up from the fragment's own view, so this must run after that view exists.
        dividerLine = getView().findViewById(R.id.view_line);
        scrollListenerAdded = true;
        listHelper.recyclerView.addOnScrollListener(new DividerScrollListener(dividerLine));
    }

    private void renderHeader(ConfigCateList.CateBean cate) {
        if (headerContainer == null) return;

        // Rebuilds from scratch in a fixed order: banner, then one card per section, then the
        // title. For example, 2 banners and 3 sections give a banner, three cards and the title.
        headerContainer.removeAllViews();
        ArrayList<ConfigIndexCarousel.ListBean> banners = cate.getBannerList();
        if (banners != null && !banners.isEmpty()) {
            bannerCard = new BannerPagerCard(getContext(), cate.isHorBannerStyle());
            headerContainer.addView(bannerCard);
            bannerCard.setBanners(banners);
        }
        ArrayList<SectionsCardInfo> cards = cate.getSections();
        if (cards != null && !cards.isEmpty()) {
            for (SectionsCardInfo card : cards) {
                MovieDynamicCardImpl annoCard = new MovieDynamicCardImpl(getContext());
                headerContainer.addView(annoCard);
                // Each section card gets type 42, the section and the category's more text. Its
                // onRefresh is called right after binding.
                annoCard.bindData(new CardItemData(42, card, cate.getMoreText()));
                annoCard.onRefresh();
            }
        }
        // removeAllViews above detached the title, so it is put back at the end.
        if (titleView != null) {
            headerContainer.addView(titleView);
        }
    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        RespDrama respDrama = GsonHelper.getInstance().fromJson(response, RespDrama.class);
        if (respDrama != null && respDrama.getData() != null && respDrama.getData().getList() != null) {
            for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                // Every drama becomes a card of type 800, in response order.
                cardItemDataList.add(new CardItemData(800, respDrama.getData().getList().get(i)));
            }
            if (titleView == null) {
                // Uses headerContainer only for layout params while inflating, then attaches the
                // view explicitly.
                titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_card_title, headerContainer, false);
                headerContainer.addView(titleView);
            }
        }
        return cardItemDataList;
    }

    @Override
    public void onLoadError(int errorState, Throwable e) {
        // For error states 0 and 1, cards already on screen are kept and nothing else happens.
        // With an empty adapter, retry shows loading and reloads page 1.
        if (errorState == 0 || errorState == 1) {
            if (this.listHelper.adapter.getItemCount() > 0) {
                return;
            }
            listHelper.statefulLayout.setOnRetryClickListener(view -> {
                listHelper.statefulLayout.showLoading();
                this.listHelper.loadPage(1, true);
            });
        }
    }
}
