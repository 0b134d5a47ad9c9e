/*
 * Tab with its own item layout, whose panel sits inside that item.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.ViewGroup;

import com.galvivo.bird.R;

/**
 * 菜单项
 */
public class MenuBarViewHolderN extends MenuBarViewHolder {

    MenuBarViewHolderN(FilterMenuBarView barView, String key, String title) {
        super(barView, key, title);
    }

    @Override
    protected FilterMenuExpandView createExpandView(ViewGroup parent, Context context) {

        // The panel is placed in the item's layout_sub_menu container, so it already has a parent,
        // and FilterMenuExpandView.show returns before adding it to another view.
        FilterMenuExpandViewN expandViewN = new FilterMenuExpandViewN(context);
        ViewGroup wrap = parent.findViewById(R.id.layout_sub_menu);
        wrap.addView(expandViewN);
        return expandViewN;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.search_movie_filter_bar_tab_item_n;
    }
}
