/*
 * Same tab-strip and ViewPager host as PagerHostFragment, but its pages are PageData entries that
 * PagerFragmentAdapterN turns into fragments lazily, and each page's tag is read from
 * PageData.pagerTag. initView builds the views and the adapter, then calls initContent; pages
 * arrive through setPages. setPages creates one title view per PageData, keeping titleViews and
 * pages index-aligned for the scroll, selection and click callbacks. currentIndex tracks the
 * selected page.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.R;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.utils.utils.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class PagerHostFragmentN<T extends PagerTitleView> extends BaseFragment
        implements PagerTitleScroller.OnTabClickListener<T>,
        ViewPager.OnPageChangeListener,
        PagerTitleScroller.OnIndexDrawListener{
    protected PagerFragmentAdapterN pagerAdapter;
    protected PagerTitleScroller<T> titleScroller;
    protected List<T> titleViews = new ArrayList<>();
    /**
     * Set in initView; it scales getScrollOffset.
     */
    public int density = 1;
    protected List<PageData> pages = new ArrayList<>();
    protected ViewHolder viewHolder;
    protected int currentIndex;

    @Override
    public int getLayoutId() {
        return R.layout.pager_host_fragment;
    }

    @Override
    public void initView() {
        density = DensityUtil.dipToPx(1.0F);
        viewHolder = new ViewHolder(getContentView());
        titleScroller = new PagerTitleScroller<T>(getActivity());
        pagerAdapter = new PagerFragmentAdapterN(getChildFragmentManager());
        viewHolder.viewPager.setOnPageChangeListener(this);
        titleScroller.setOnTabClickListener(this);
        titleScroller.setOnIndexDrawListener(this);
        viewHolder.viewPager.setAdapter(pagerAdapter);
        viewHolder.tabScroll.addView(titleScroller);
        viewHolder.tabScroll.setClipChildren(false);
        viewHolder.tabScroll.setClipToPadding(false);
        initContent();
    }

    protected abstract void initContent();

    protected boolean isSmoothScrollEnabled(){
        return true;
    }

    private void updateScrollingTabs(float positionOffset) {
        // When the pager is at rest, the current tab is set to 1 and every other tab to 0.
        if(positionOffset == 0){
            titleViews.get(currentIndex).onScrolling(1);
            for(int i = 0; i < titleViews.size(); i++) {
                if(currentIndex != i) {
                    titleViews.get(i).onScrolling(0);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        DLog.debug("onPageScrolled state="+state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller.onPageScrolled(position,positionOffset,positionOffsetPixels);
        // The outgoing tab fades as 1 minus the offset and the incoming tab as the offset:
        // position 0 with offset 0.25 gives 0.75 and 0.25.
        int nextPosition = position + 1;
        titleViews.get(position).onScrolling(1-positionOffset);
        if(nextPosition < titleViews.size()) {
            titleViews.get(nextPosition).onScrolling(positionOffset);
        }
        updateScrollingTabs(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        PagerTitleView titleView = titleViews.get(position);
        // Resets every tab with the new page's tag first; titleViews must be at least as long as
        // pages.
        for(int i =0;i<pages.size();i++){
            titleViews.get(i).setSelected(false);
            titleViews.get(i).onPageSelected(false, pages.get(position).pagerTag);
        }
        titleView.setSelected(true);
        titleView.onPageSelected(true, pages.get(position).pagerTag);
        for(int i =0;i< pages.size();i++){
            // Each page whose tag name matches the selected title's triggers a scroll to the tab's
            // x plus getScrollOffset; for example, x 300 with density 2 gives 200.
            if(titleView.getPagerTag().name.equals(pages.get(i).pagerTag.name)){
                viewHolder.tabScroll.smoothScrollTo((int) titleView.getX() + getScrollOffset(), 0);
            }
        }
    }

    public int getScrollOffset(){
        return density * -50;
    }

    @Override
    public void onTabClick(T titleView) {
        for(int i =0;i< pages.size();i++){
            if(titleView.getPagerTag().name.equals(pages.get(i).pagerTag.name)){
                // Unless smooth scrolling is on, a jump of two or more pages is instant while
                // neighbouring pages animate.
                boolean smooth = Math.abs(i - viewHolder.viewPager.getCurrentItem()) > 1;
                if(!isSmoothScrollEnabled()){
                    viewHolder.viewPager.setCurrentItem(i, !smooth);
                }else{
                    viewHolder.viewPager.setCurrentItem(i, true);
                }
            }
        }
    }

    /**
     * No-op by default; subclasses may draw an indicator for the given index and offset.
     */
    @Override
    public void onIndexDraw(PagerTitleScroller titleScroller,
                                  Canvas canvas, int index, float positionOffset,int positionOffsetPixels){

    }

    public class ViewHolder{
        public HorizontalScrollView tabScroll;
        public ViewPager viewPager;

        ViewHolder(View container) {
            tabScroll = (HorizontalScrollView) container.findViewById(R.id.title_view);
            viewPager = (ViewPager) container.findViewById(R.id.view_pager);
        }
    }


    public void setPages(List<PageData> pages) {
        // Null or empty input leaves the current pages and title views as they are.
        if (pages != null && !pages.isEmpty()) {
            this.pages = pages;
            titleViews.clear();
            // Each title view receives its PageData as its pager object.
            for(PageData pageData : this.pages){
                titleViews.add(createTitleView(pageData.pagerTag,pageData));
            }
            titleScroller.setTitleViews(titleViews);
            pagerAdapter.setPages(this.pages);
            pagerAdapter.notifyDataSetChanged();
            // Keeps the index inside the new list, so 3 with two pages becomes 1, then refreshes
            // the tabs without calling setCurrentItem.
            currentIndex = Math.min(currentIndex, this.pages.size() - 1);
            this.onPageSelected(currentIndex);
        }

    }

    protected T createTitleView(PagerTag tag,Object pager){
        // Works only when the concrete class extends PagerHostFragmentN directly with a concrete
        // type argument; otherwise the ParameterizedType cast fails.
        Type type = getClass().getGenericSuperclass();

        // the title view class is the first type argument of the subclass
        Type type1 = ((ParameterizedType) type).getActualTypeArguments()[0];
        T titleView = (T) TypeUtils.newInstance((Class) type1, getContext());
        titleView.setPagerTag(tag);
        titleView.setPager(pager);
        return titleView;
    }
}
