/*
 * Scales the pages of a ViewPager while the user swipes, so the page in focus grows to full size
 * and its neighbours shrink toward 80%. Page views come from the adapter's view map, keyed by
 * position. onPageScrolled rescales on every scroll callback, and onPageSelected rescales to rest
 * sizes when the selected position changes.
 */
package com.galvivo.module.feed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.ViewPagerAdapter;

public class MainPagerListenerImpl implements ViewPager.OnPageChangeListener {

    /**
     * Last selected position, so that reselecting the same page does not rescale.
     */
    private int lastPosition;
    private ViewPagerAdapter adapter;

    public MainPagerListenerImpl(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * position is the left page of the pair on screen, and offset (0..1) is how far it has
     * scrolled toward position + 1. The current page gets 1 - offset and both neighbours get
     * offset. Example: position 2, offset 0.25 gives page 2 a scale of 0.8 + 0.75 * 0.2 = 0.95,
     * and pages 1 and 3 a scale of 0.85.
     */
    private void scalePages(int position, float offset) {
        int left = position - 1;
        if (left >= 0) {
            scaleView(adapter.getViewMap().get(left), offset);
        }
        int right = position + 1;
        // The upper bound comes from the view map's size.
        if (right < adapter.getViewMap().size()) {
            scaleView(adapter.getViewMap().get(right), offset);
        }
        scaleView(adapter.getViewMap().get(position), 1 - offset);
    }

    @Override
    public void onPageSelected(int position) {
        if (position != lastPosition) {
            scalePages(position, 0);
        }
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scalePages(position, positionOffset);
    }

    private void scaleView(View view, float offset) {
        // A null view is skipped.
        if (view == null) {
            return;
        }
        // Maps offset 0..1 linearly onto scale 0.8..1.0.
        float scale = .8f + offset * .2f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
