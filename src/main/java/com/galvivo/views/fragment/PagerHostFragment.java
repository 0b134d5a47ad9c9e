/*
 * Abstract host fragment that pairs a scrolling tab strip with a ViewPager of pages. initView
 * finds the views, puts a PagerTitleScroller inside the HorizontalScrollView, creates a
 * PagerFragmentAdapter, and wires this fragment as the pager's page listener and the strip's tab
 * and draw listener. It then calls the subclass's initContent; pages arrive through setPagers.
 * setPagers builds one title view of type T per page, keeping titleViews and pagers the same
 * length and index-aligned, which the scroll, selection and click callbacks rely on. currentIndex
 * follows onPageSelected and marks the tab given full weight when scrolling stops.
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

public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment
        implements PagerTitleScroller.OnTabClickListener<T>,
        ViewPager.OnPageChangeListener,
        PagerTitleScroller.OnIndexDrawListener{
    protected PagerFragmentAdapter pagerAdapter;
    protected PagerTitleScroller<T> titleScroller;
    protected List<T> titleViews = new ArrayList<>();
    /**
     * Set in initView from DensityUtil.dipToPx(1.0F); it scales the tab strip's scroll offset.
     */
    public int density = 1;
    protected List<IPagerFragment> pagers = new ArrayList<>();
    protected ViewHolder viewHolder;
    protected int currentIndex;

    public void selectPager(PagerTag pager){
        if(pager == null){
            return;
        }
        // Pages are matched by tag name, and each match jumps without animation, so with duplicate
        // names the last one wins.
        for(int i =0;i<pagers.size();i++){
            if(pager.name.equals(pagers.get(i).getPagerTag().name)){
                viewHolder.viewPager.setCurrentItem(i,false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pager_host_fragment;
    }

    @Override
    public void initView() {
        density = DensityUtil.dipToPx(1.0F);
        viewHolder = new ViewHolder(getContentView());
        titleScroller = new PagerTitleScroller<T>(getActivity());
        pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager());
        viewHolder.viewPager.setOnPageChangeListener(this);
        titleScroller.setOnTabClickListener(this);
        titleScroller.setOnIndexDrawListener(this);
        viewHolder.viewPager.setAdapter(pagerAdapter);
        viewHolder.tabScroll.addView(titleScroller);
        viewHolder.tabScroll.setClipChildren(false);
        viewHolder.tabScroll.setClipToPadding(false);
        initContent();
    }

    public IPagerFragment getCurrentPager(){
        // An index past the end of the list falls back to 0, which needs at least one pager.
        if(currentIndex < pagers.size()){
            return pagers.get(currentIndex);
        }else{
            currentIndex = 0;
            return pagers.get(0);
        }
    }


    protected abstract void initContent();

    /**
     * Subclasses return false so that tab clicks jump to distant pages without animation.
     */
    protected boolean isSmoothScrollEnabled(){
        return true;
    }

    private void updateScrollingTabs(float positionOffset) {
        // When scrolling stops, the current tab gets full weight and all others get none, clearing
        // values left by partial scrolls.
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
        // Example: position 2 with offset 0.3 gives tab 2 a weight of 0.7 and tab 3 a weight of
        // 0.3; the last tab has no next tab.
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
        // Clears every tab, passing each the new page's tag, before marking the chosen one;
        // titleViews must be at least as long as pagers.
        for(int i =0;i<pagers.size();i++){
            titleViews.get(i).setSelected(false);
            titleViews.get(i).onPageSelected(false, pagers.get(position).getPagerTag());
        }
        titleView.setSelected(true);
        titleView.onPageSelected(true, pagers.get(position).getPagerTag());
        for(int i =0;i< pagers.size();i++){
            if(titleView.getPagerTag().name.equals(pagers.get(i).getPagerTag().name)){
                // Scrolls the strip so the selected tab sits near its left edge; with density 3
                // and a tab at x 600, the strip scrolls to 450.
                viewHolder.tabScroll.smoothScrollTo((int) titleView.getX() + getScrollOffset(), 0);
            }
        }
    }

    public int getScrollOffset(){
        return density * -50;
    }

    public List<IPagerFragment> getPagers(){
        return pagers;
    }

    @Override
    public void onTabClick(T titleView) {
        for(int i =0;i< pagers.size();i++){
            if(titleView.getPagerTag().name.equals(pagers.get(i).getPagerTag().name)){
                // smooth is true when the jump spans more than one page; with smooth scrolling
                // off, only neighbouring pages animate. Example: on page 0, tapping tab 3 gives
                // smooth true and an instant jump.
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
     * Empty hook; subclasses can draw tab indicators here.
     */
    @Override
    public void onIndexDraw(PagerTitleScroller titleScroller,
                                  Canvas canvas, int index, float positionOffset,int positionOffsetPixels){

    }

    public class ViewHolder {
        public HorizontalScrollView tabScroll;
        public ViewPager viewPager;

        ViewHolder(View container) {
            tabScroll = (HorizontalScrollView) container.findViewById(R.id.title_view);
            viewPager = (ViewPager) container.findViewById(R.id.view_pager);
        }
    }


    /**
     * An empty or null list keeps the old pages and title views.
     */
    public void setPagers(List<IPagerFragment> pagerFragments) {
        if (pagerFragments != null && !pagerFragments.isEmpty()) {
            this.pagers = pagerFragments;
            titleViews.clear();
            for(IPagerFragment pager : pagers){
                titleViews.add(createTitleView(pager.getPagerTag(),pager));
            }
            titleScroller.setTitleViews(titleViews);
            pagerAdapter.setPagers(pagers);
            pagerAdapter.notifyDataSetChanged();
            // Clamps the old index to the new list, so index 4 with three new pagers selects 2;
            // this updates the tabs and currentIndex without moving the ViewPager.
            this.onPageSelected(Math.min(currentIndex, pagers.size() - 1));
        }

    }

    protected T createTitleView(PagerTag tag,Object pager){
        // The runtime class must extend PagerHostFragment directly with a concrete type argument,
        // or the ParameterizedType cast fails. Example: a subclass of
        // PagerHostFragment<FooTitleView> passes FooTitleView and the context to
        // TypeUtils.newInstance.
        Type type = getClass().getGenericSuperclass();

        // the title view class is the first type argument of the subclass
        Type type1 = ((ParameterizedType) type).getActualTypeArguments()[0];
        T titleView = (T) TypeUtils.newInstance((Class) type1, getContext());
        titleView.setPagerTag(tag);
        titleView.setPager(pager);
        return titleView;
    }
}
