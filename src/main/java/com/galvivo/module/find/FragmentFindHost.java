/*
 * Hosts the four Find list fragments in a pager with a custom title strip. initContent builds the
 * page list with tags and hands it to setPages. Afterwards it jumps to the tab index taken from
 * the "f7" tab payload and marks that fragment visible, which starts the child fragments' first
 * load. The title strip calls onIndexDraw while drawing. PagerIndexHelper computes indicator
 * bounds and calls back onBoundsComputed, which draws the indicator bitmap centred in the bounds.
 */
package com.galvivo.module.find;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.TabHelper;
import com.galvivo.bird.R;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.fragment.PageData;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

public class FragmentFindHost extends PagerHostFragmentN<FindTitleView> implements PagerIndexHelper.OnCovertCallback {

    private Bitmap indicatorBitmap;
    private PagerIndexHelper indexHelper;
    private Paint indicatorPaint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_host;
    }

    @Override
    protected void initContent() {


        pages = new ArrayList<>();
        pages.add(new PageData(FragmentFindNewstPagerList.class));
        pages.add(new PageData(FragmentFindRecommendPagerList.class));
        pages.add(new PageData(FragmentFindHotPagerList.class));
        pages.add(new PageData(FragmentFindRandomPagerList.class));

        // The obj values do not follow page order: page 1 gets 2 and page 2 gets 1. The child
        // pages read obj as their tab index.
        pages.get(0).pagerTag = new PagerTag("新片", 0);
        pages.get(1).pagerTag = new PagerTag("热点", 2);
        pages.get(2).pagerTag = new PagerTag("排行", 1);
        pages.get(3).pagerTag = new PagerTag("发现", 3);


        indexHelper = new PagerIndexHelper();
        setPages(pages);
        // Deferred with post so it runs after setPages returns. Index 0 needs no setCurrentItem.
        // setUserVisibleHint(true) triggers the child pages' once-only first load.
        getView().post(() -> {
            int targetIndex = getTargetTabIndex();
            if (targetIndex != 0) {
                viewHolder.viewPager.setCurrentItem(targetIndex, false);
            }
            Fragment fragment = pagerAdapter.getFragment(targetIndex);
            if (fragment != null) {
                ((PagerListFragment) fragment).setUserVisibleHint(true);
            }
        });

    }

    /**
     * Returns 0 when the tab is missing or its payload is empty or not all digits. Example: "2"
     * gives 2. A digit string beyond int range makes parseInt throw.
     */
    public int getTargetTabIndex() {
        HomeTabs home = TabHelper.findTab("f7");
        if (home == null || TextUtils.isEmpty(home.getPayload()) || !TextUtils.isDigitsOnly(home.getPayload())) {
            return 0;
        }
        return Integer.parseInt(home.getPayload());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorBitmap = BitmapUtils.getBitmap(R.drawable.xml_find_tab_indicator);
        // Top padding is the status bar height and bottom padding is the tab bar height.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight(getActivity()));
        ((ViewPager) view.findViewById(com.galvivo.adv.R.id.view_pager)).setOffscreenPageLimit(4);
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float posivtionOffset, int positionOffsetPixels) {
        if (indexHelper != null) {
            indexHelper.setScroller(scroller, canvas, index, posivtionOffset);
            indexHelper.computeIndicatorBounds(this);
        }
    }

    @Override
    public void onBoundsComputed(Canvas canvas, int startX, int startY, int endX, int endY) {
        // Built lazily on the first callback and then reused. The stroke width scales with
        // density.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(getResources().getColor(com.galvivo.adv.R.color.colorRed));
            indicatorPaint.setStrokeWidth(24 * density);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (indicatorBitmap != null) {
            // center is half the bounds width, so x1 centres the bitmap between startX and endX.
            // Example: start 100, end 300, width 40 gives x1 = 180. Vertically, half the strip
            // height and half the bitmap height are subtracted from startY.
            int center = (endX - startX) / 2;
            int x1 = startX + center - indicatorBitmap.getWidth() / 2;
            canvas.drawBitmap(indicatorBitmap, x1, startY - viewHolder.tabScroll.getMeasuredHeight() / 2 - indicatorBitmap.getHeight() / 2, indicatorPaint);
        }
    }

}
