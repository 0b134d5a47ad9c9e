/*
 * Hosts the home tabs and builds one pager page per enabled category from the list PreloadManager
 * supplies. Each page's configured color tints the header and switches the tab text colors.
 * initContent registers on EventBus and asks PreloadManager for the list. A non-empty result
 * builds pages. An empty result with responseResult true shows a retry error. An empty result with
 * false shows progress and starts a 10 s timeout that offers retry if no pages exist by then. A
 * HomeTagDataLoadEvent cancels that timeout and builds pages from the cache while progress is
 * still showing. The tab indicator bitmap is drawn at bounds computed by PagerIndexHelper.
 */
package com.galvivo.module.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.module.ITabFragment;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.ColorUtils;
import com.galvivo.views.ChannelTabIndexView;
import com.galvivo.views.ImageColorLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PageData;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app 首页入口
 */
public class FragmentHomeHost extends PagerHostFragmentN<HomeTitleView>
        implements View.OnClickListener, PagerIndexHelper.OnCovertCallback, ITabFragment {

    private FragmentHomeHost.ViewHolder viewHolder;
    /**
     * Created in buildPages; until then onIndexDraw draws no indicator.
     */
    private PagerIndexHelper indexHelper;
    /**
     * Created lazily on the first onBoundsComputed call, once resources are reachable.
     */
    private Paint strokePaint;
    private Bitmap indicatorBitmap;
    /**
     * handler and timeoutTask are set only in the empty, false-result branch of initContent.
     * onHomeTagDataLoadEvent removes the pending task.
     */
    private Handler handler;
    private Runnable timeoutTask;

    @Override
    public void onClick(View v) {
        // The two ids are checked independently; a view matching neither does nothing.
        if (v.getId() == R.id.iv_history) {
            FragmentRecord.start(getContext());
        }
        if(v.getId() == R.id.iv_download) {
            DownloadPlayerCenter.openDownloadList(getContext());
        }
    }

    /**
     * Returns defaultColor for an empty or unparseable string. Example: "#FF0000" gives
     * 0xFFFF0000, while "abc" makes parseColor throw and the default is returned.
     */
    private int parseColor(String colorJsonStr, int defaultColor) {
        int mainColor = defaultColor;
        if(!TextUtils.isEmpty(colorJsonStr)){
            try{
                mainColor = Color.parseColor(colorJsonStr);
            } catch (Exception e){
            }
        }
        return mainColor;
    }

    /**
     * 将分类配置转换成页面数据
     * @param cates {@link com.galvivo.net.data.ConfigCateList.CateBean}
     */
    private void buildPages(List<ConfigCateList.CateBean> cates) {
        // A null or empty list leaves the pages unchanged.
        if(cates == null) return;
        // index rises for every enabled category, including ones later dropped for a negative id,
        // and starts counting at 1. Example: enabled ids 5, -1, 7 give tags with index 1 and 3.
        int index = 0;
        ArrayList<PageData> pageData = new ArrayList<>();
        for (ConfigCateList.CateBean cate : cates) {
            if (cate != null && cate.enable()) {
                PageData data;
                // Mode 1 (PAGE_TYPE_CATEGORY) opens FragmentMoviesCategory; every other mode opens
                // FragmentRegularTag.
                if(cate.getMode() == HomePageData.PAGE_TYPE_CATEGORY) {
                    data = new PageData(FragmentMoviesCategory.class);
                } else {
                    data = new PageData(FragmentRegularTag.class);
                }
                index++;
                if(cate.getId() >= 0) {
                    HomePageData pageData1 = new HomePageData(cate.getMode(), cate.getTypeId());
                    pageData1.data = cate;
                    // A missing or bad color yields -1, which as an ARGB int is opaque white.
                    pageData1.mainColor = parseColor(cate.getColor(), -1);
                    data.pagerTag = new PagerTag(cate.getName(), index, pageData1);
                    pageData.add(data);
                }
            }
        }
        // Each rebuild replaces the helper, so indicator drawing restarts with the new pages.
        indexHelper = new PagerIndexHelper();
        // The tab index view's maximum is the number of pages actually added, not the number of
        // categories received.
        viewHolder.tabIndexView.setMaxIndex(pageData.size());
        setPages(pageData);
    }

    /**
     * Retrying puts contentLayout back into the progress state, which onHomeTagDataLoadEvent
     * requires before it builds pages. The true argument is passed through to PreloadManager as it
     * stands.
     */
    private void retryPreload(){
        // Guards against calls made before initContent has created the view holder.
        if(viewHolder == null) return;
        viewHolder.contentLayout.showError(v -> {
            viewHolder.contentLayout.showProgress();
            PreloadManager.instance.requestHomeSubTabs(true);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataLoadEvent homeTagDataLoadEvent){
        // Cancels the 10 s timeout so it cannot show a retry error after data has arrived.
        if(handler != null && timeoutTask != null){
            handler.removeCallbacks(timeoutTask);
        }
        // Acts only while progress is showing. If pages were already built and content shown, the
        // event changes nothing.
        if(viewHolder.contentLayout.getState() == AbsStatefulLayout.State.PROGRESS){
            List<ConfigCateList.CateBean> cacheList = PreloadManager.instance.getCachedCateList();
            if(cacheList != null && !cacheList.isEmpty()){
                viewHolder.contentLayout.showContent();
                buildPages(cacheList);
            } else {
                retryPreload();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected HomeTitleView createTitleView(PagerTag pagerTag, Object data) {
        HomeTitleView titleView = new HomeTitleView(getContext());
        titleView.setPagerTag(pagerTag);
        // Marks a title as last when its tag position equals the index of the final page.
        boolean isLastIndex = (pagerTag.position == pages.size() - 1);
        titleView.setLastItemFlag(isLastIndex);
        return titleView;
    }

    @Override
    protected boolean isSmoothScrollEnabled() {
        return false;
    }

    @Override
    public void onTabClick(HomeTitleView view) {
        // 点击当前选中的tab时回到顶部
        for (int index = 0; index < pages.size(); index++) {
            // Acts only when the tapped tab matches both a page name and the currently shown item.
            // A tap on any other tab just goes to super.
            if (view.getPagerTag().name.equals(pages.get(index).pagerTag.name)
                    && index == viewHolder.viewPager.getCurrentItem()) {
                Fragment fragment = pagerAdapter.getFragment(index);
                // Exact class comparison, so subclasses of these fragment classes do not scroll to
                // the top here.
                if (pages.get(index).fragmentClass == BaseListFragment.class) {
                    ((RecyclerView) fragment.getView().findViewById(com.galvivo.adv.R.id.recycler_view)).scrollToPosition(0);
                }
                if (pages.get(index).fragmentClass == FragmentMoviePager.class) {
                    ((FragmentMoviePager) fragment).scrollToTop();
                }
                break;
            }
        }
        super.onTabClick(view);
    }

    @Override
    public void onIndexDraw(PagerTitleScroller titleView, Canvas canvas,
                  int position,
                  float currentScrollOffset,
                  int width) {
        if(indexHelper != null) {
            // Passes this as the OnCovertCallback; the computed bounds arrive in onBoundsComputed
            // with the same canvas.
            indexHelper.setScroller(titleView, canvas, position, currentScrollOffset);
            indexHelper.computeIndicatorBounds(this);
        }
    }

    @Override
    public void onBoundsComputed(Canvas canvas, int l, int t, int r, int b) {
        if(strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(getResources().getColor(com.galvivo.adv.R.color.colorRed));
            strokePaint.setStrokeWidth(4 * density);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Example: with l = 100, r = 200 and density 2, centerX is 150 and the bitmap is drawn at
        // x = 122, y = t - 20.
        int centerX = l + (r - l) / 2;
        if(indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, centerX - 14 * density, t - 10 * density, strokePaint);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() instanceof MainTabActivity) {
            // Under MainTabActivity, negative margins equal to the content padding stretch the
            // color view over that padding. For example, a top padding of 24 gives a topMargin of
            // -24.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.colorfulView.getLayoutParams();
            lp.topMargin = -viewHolder.contentLayout.getPaddingTop();
            lp.bottomMargin = -viewHolder.contentLayout.getPaddingBottom();
            viewHolder.colorfulView.setLayoutParams(lp);
        }
    }

    @Override
    protected void initContent() {
        EventBus.getDefault().register(this);
        // Loaded on every initContent call, including the re-run triggered by onTabEvent.
        indicatorBitmap = BitmapUtils.getBitmap(R.drawable.xml_index_tab_indicator);
        // 初始化视图
        viewHolder = new FragmentHomeHost.ViewHolder(getContentView());
        viewHolder.downloadIcon.setOnClickListener(this);
        viewHolder.historyIcon.setOnClickListener(this);
        viewHolder.viewPager.setOffscreenPageLimit(1);
        // The callback returns 0 on every branch; that value is all PreloadManager receives back.
        PreloadManager.instance.loadCateList((cateBeans, responseResult) -> {
            if(responseResult) {
                if(cateBeans == null || cateBeans.isEmpty()) {
                    // A true result with an empty list first calls handleLastResponse, then shows
                    // the retry error.
                    PreloadManager.instance.handleLastResponse();
                    retryPreload();
                } else {
                    buildPages(cateBeans);
                }
            } else {
                if(cateBeans == null || cateBeans.isEmpty()) {
                    // A false result with nothing cached shows progress and waits for a
                    // HomeTagDataLoadEvent or the timeout.
                    viewHolder.contentLayout.showProgress();
                    handler = new Handler(Looper.getMainLooper());
                    timeoutTask = () -> {
                        if(viewHolder == null || viewHolder.contentLayout == null) return;
                        // After 10000 ms, the retry error appears only if no pages exist yet. If
                        // the view holder is gone, nothing happens.
                        if(pagerAdapter == null || pagerAdapter.getCount() <= 0){
                            retryPreload();
                        }
                    };
                    handler.postDelayed(timeoutTask, 10000);
                } else {
                    buildPages(cateBeans);
                }
            }
            return 0;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_host;
    }

    @Override
    public void onTabEvent(TabEvent event) {
        // initContent registers on EventBus again. Registering the same subscriber twice makes
        // EventBus throw, so the earlier registration is undone first.
        if(event.tabIndex == 1){
            EventBus.getDefault().unregister(this);
            initContent();
        }
    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);
        // Keeps the tab index view in step with the selected page before any other work that might
        // throw.
        viewHolder.tabIndexView.setCurrentIndex(i);
        try {
            // A failure while reporting statistics is ignored, so it cannot stop the color update
            // below.
            StatisticsHelper.instance.reportTabClick(this.titleViews.get(i).mPagerTag.name);
        } catch (Exception ignored) { }

        try {
            if(CollectionUtil.isEmpty(pages)) return;
            // The tag's obj must be a HomePageData; pages built by buildPages always hold one.
            HomePageData pd = (HomePageData) pages.get(i).pagerTag.obj;
            if(pd == null) return;
            viewHolder.searchLayout.setTypeId1(pd.typeId);
            viewHolder.colorfulView.setColor(pd.mainColor);
            boolean darkColor = ColorUtils.isDarkColor(pd.mainColor);
            // Subscribers are told whether the new background is dark, so they can adjust their
            // own colors.
            EventBus.getDefault().post(new TabColorChangeEvent(darkColor));
            // The titles are the children of the scroll view's first child.
            ViewGroup viewGroup = (ViewGroup) viewHolder.titleView.getChildAt(0);
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                // Dark backgrounds get orange and pale grey tab colors, light ones get black and
                // grey. The cast assumes every title child is a HomeTitleView.
                if(darkColor){
                    ((HomeTitleView) viewGroup.getChildAt(j)).setSelectColor(0xffff7500, 0xffa3a6b6);
                } else {
                    ((HomeTitleView) viewGroup.getChildAt(j)).setSelectColor(Color.BLACK, Color.GRAY);
                }
            }
        } catch (Exception e){
            // Any failure during the tab color update is printed and swallowed, so selection
            // itself still completes.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so this fragment never claims the back press.
        return false;
    }

    /**
     * Looks up the header, pager, color background, icons, content state layout and search bar.
     * The ids come from two resource classes.
     */
    static class ViewHolder {
        ChannelTabIndexView tabIndexView;
        HorizontalScrollView titleView;
        ViewPager viewPager;
        ImageColorLayout colorfulView;
        ImageView historyIcon;
        ImageView downloadIcon;
        StatefulLayout contentLayout;
        FeedSearchLayoutCardImpl searchLayout;

        ViewHolder(@NonNull View rootView) {
            colorfulView = rootView.findViewById(R.id.colorful_view);
            titleView = rootView.findViewById(com.galvivo.adv.R.id.title_view);
            tabIndexView = rootView.findViewById(R.id.tab_index_view);
            RelativeLayout mTitleLayout = rootView.findViewById(R.id.layout_title);
            viewPager = rootView.findViewById(com.galvivo.adv.R.id.view_pager);
            historyIcon = rootView.findViewById(R.id.iv_history);
            downloadIcon = rootView.findViewById(R.id.iv_download);
            contentLayout = rootView.findViewById(R.id.layout_host_content);
            searchLayout = rootView.findViewById(R.id.search_layout);
        }
    }
}
