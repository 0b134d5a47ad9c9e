/*
 * Hosts a strip of title views over a ViewPager of page views. The constructor inflates
 * getLayoutId, which must hold a HorizontalScrollView with id title_view and a ViewPager with id
 * view_pager. It places a PagerTitleScroller in the scroll view and wires the adapter and
 * listeners, and only then runs initView, initIndexHelper and initPagers, so those hooks may
 * already call setPagerLayouts. setPagerLayouts keeps titleViews aligned index by index with
 * pagerLayouts. The scroll and selection callbacks rely on that alignment to pass scroll shares
 * and selection to titles and visibility hints to pages.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.R;
import com.galvivo.utils.utils.TypeUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The view form of PagerHostFragment: a title strip over a ViewPager of IPagerLayout pages. T must
 * be the subclass's first type argument unless it overrides createTitleView.
 */
public abstract class PagerHostLayout<T extends PagerTitleView> extends FrameLayout
        implements PagerTitleScroller.OnTabClickListener<T>, ViewPager.OnPageChangeListener {
    /**
     * Index i is always the title for pagerLayouts index i, because both lists are rebuilt
     * together in setPagerLayouts.
     */
    protected List<T> titleViews = new ArrayList<>();
    /**
     * Replaced with a copy on each setPagerLayouts, so later changes to the caller's list are not
     * seen by the pager.
     */
    public List<IPagerLayout> pagerLayouts = new ArrayList<>();
    protected PagerTitleScroller<T> titleScroller;
    protected ViewPager viewPager;
    protected ViewHolder viewHolder;
    /**
     * Kept across setPagerLayouts; reset to 0 only when the new list is too short for it.
     */
    protected int currentIndex;
    /**
     * Pixels per dp, rounded: a density of 2.75 gives 3.
     */
    protected int dpUnit;
    protected int unitPx;
    /**
     * Reads pagerLayouts live, so the page count always follows the current list.
     */
    private final LayoutAdapter adapter = new LayoutAdapter();

    public PagerHostLayout(Context context) {
        this(context, null);
    }

    public PagerHostLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dpUnit = Math.round(getResources().getDisplayMetrics().density);
        unitPx = dpUnit;
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        viewHolder = new ViewHolder(rootView);
        viewPager = viewHolder.viewPager;
        titleScroller = new PagerTitleScroller<>(context);
        titleScroller.setOnTabClickListener(this);
        // Forwards the scroller's index drawing to onPagerDraw, which subclasses can override.
        titleScroller.setOnIndexDrawListener(this::onPagerDraw);
        viewHolder.titleScrollView.addView(titleScroller);
        // The adapter and page listener are attached before the hooks run, so pages set up in them
        // are shown at once.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // These hooks run inside the super constructor, before any subclass field initializers.
        initView();
        initIndexHelper();
        initPagers();
    }

    public abstract int getLayoutId();

    protected void initView() {
    }

    protected void initIndexHelper() {
    }

    protected void initPagers() {
    }

    /**
     * Replaces every page; a null or empty list keeps the old pages and titles.
     */
    public void setPagerLayouts(List<? extends IPagerLayout> layouts) {
        // A null or empty list leaves the current pages in place.
        if (layouts == null || layouts.isEmpty()) {
            return;
        }
        pagerLayouts = new ArrayList<>(layouts);
        // Titles are rebuilt from scratch, one per page, in page order.
        titleViews.clear();
        for (IPagerLayout layout : pagerLayouts) {
            titleViews.add(createTitleView(layout.getLayoutTag(), layout));
        }
        titleScroller.setTitleViews(titleViews);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and re-add
        // every page view.
        adapter.notifyDataSetChanged();
        // Example: the host was on index 3 of 4 pages and gets a list of 2, so it goes back to
        // page 0.
        if (currentIndex >= pagerLayouts.size()) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex, false);
        // Called directly so that every title and page gets its selection state here, whether or
        // not the pager reports a change.
        onPageSelected(currentIndex);
    }

    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag pagerTag, Object pager) {
        // Reads the first type argument of the runtime class's direct superclass. For class A
        // extends PagerHostLayout<MyTitle> this gives MyTitle. If that superclass is not
        // parameterized, the cast to ParameterizedType throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T titleView = (T) TypeUtils.newInstance((Class) type, getContext());
        titleView.setPagerTag(pagerTag);
        titleView.setPager(pager);
        return titleView;
    }

    /** Goes to the page whose tag has the given tag's name. */
    public void setCurrentPage(PagerTag pagerTag, boolean smooth) {
        // The loop does not stop at the first match, so if several pages share the name, the last
        // match ends up current. With no match, nothing changes.
        for (int i = 0; i < pagerLayouts.size(); i++) {
            if (pagerTag.name.equals(pagerLayouts.get(i).getLayoutTag().name)) {
                viewPager.setCurrentItem(i, smooth);
            }
        }
    }

    public int getScrollerOffset() {
        // Negative 50 dp in pixels: with dpUnit 3 this is -150.
        return dpUnit * -50;
    }

    /**
     * Hook the title scroller calls through its index draw listener with the position, percent and
     * offset; it does nothing by default.
     */
    public void onPagerDraw(PagerTitleScroller titleScroller, Canvas canvas, int position, float percent, int offset) {
    }

    @Override
    public void onTabClick(T titleView) {
        // Matches by tag name like setCurrentPage, but always scrolls smoothly.
        for (int i = 0; i < pagerLayouts.size(); i++) {
            if (titleView.getPagerTag().name.equals(pagerLayouts.get(i).getLayoutTag().name)) {
                viewPager.setCurrentItem(i, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // The pager reports the left page's index and how far, from 0 to 1, it has moved toward
        // the next page. Example: position 1 with offset 0.3 gives title 1 a share of 0.7 and
        // title 2 a share of 0.3. The bounds checks cover the last page, which has no next title.
        if (position < titleViews.size()) {
            titleViews.get(position).onScrolling(1 - positionOffset);
        }
        if (position + 1 < titleViews.size()) {
            titleViews.get(position + 1).onScrolling(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // The position must index pagerLayouts; the pager only reports positions below getCount,
        // which is that list's size.
        PagerTag selectedTag = pagerLayouts.get(position).getLayoutTag();
        for (int i = 0; i < titleViews.size(); i++) {
            // The view's selected state is set before the title's own hook runs, so the hook can
            // rely on it.
            titleViews.get(i).setSelected(i == position);
            titleViews.get(i).onPageSelected(i == position, selectedTag);
        }
        for (int i = 0; i < pagerLayouts.size(); i++) {
            // Every page gets a hint on each selection: true for the new page and false for all
            // others.
            pagerLayouts.get(i).setUserVisibleHint(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public class ViewHolder {
        public HorizontalScrollView titleScrollView;
        public ViewPager viewPager;

        ViewHolder(View container) {
            // findViewById returns null when the inflated layout lacks the id, and the constructor
            // then fails on first use.
            titleScrollView = container.findViewById(R.id.title_view);
            viewPager = container.findViewById(R.id.view_pager);
        }
    }

    private class LayoutAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagerLayouts.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's view is the key object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pagerLayouts.get(position).getLayout();
            // A view can have only one parent, and addView throws otherwise, so a page view still
            // held by an old container is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed on notifyDataSetChanged, so the pager rebuilds all of
            // them.
            return POSITION_NONE;
        }
    }
}
