/*
 * A PagerAdapter over a fixed set of views keyed by position 0 to n-1. Pages are added to the
 * container when instantiated and removed when destroyed, and each page's key object is the view
 * itself.
 */
package com.galvivo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a fixed list of page views; getViewMap gives the pages by position.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * LinkedHashMap keeps insertion order, so iterating getViewMap follows page positions.
     */
    private final Map<Integer, View> viewMap = new LinkedHashMap<>();

    public ViewPagerAdapter(List<? extends View> views) {
        for (int i = 0; i < views.size(); i++) {
            viewMap.put(i, views.get(i));
        }
    }

    public Map<Integer, View> getViewMap() {
        return viewMap;
    }

    @Override
    public int getCount() {
        return viewMap.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so an identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view instance is reused each time its page is instantiated, so destroyItem must
        // have removed it from the container first.
        View view = viewMap.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
