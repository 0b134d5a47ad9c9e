/*
 * Expand panel with its own layout and rows of a fixed height.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.widget.LinearLayout;

import com.galvivo.bird.R;

/**
 * 展开菜单视图
 */
public class FilterMenuExpandViewN extends FilterMenuExpandView {

    public FilterMenuExpandViewN(Context context) {
        super(context);
    }

    @Override
    public void refreshItems() {
        holder.layoutWrapper.removeAllViews();
        for (int i = 0; i < subHolders.size(); i++) {
            // Each row is 26 times dpUnit high instead of wrapping its content; items are still
            // pointed back at this panel so their clicks reach it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpUnit * 26);
            subHolders.get(i).setParentView(this);
            holder.layoutWrapper.addView(subHolders.get(i).itemView, lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_menu_expand_view_n;
    }
}
