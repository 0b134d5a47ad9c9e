/*
 * Menu sub-item holder that uses its own item layout and passes each setSelected call on to
 * nameView as well, so the name shows the selection.
 */
package com.galvivo.views.filter;

import android.content.Context;

import com.galvivo.bird.R;

public class MenuSubViewHolderN extends MenuSubViewHolder {

    MenuSubViewHolderN(Context context, String name, String group) {
        super(context, name, group);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The holder and its name view now share one selected state.
        nameView.setSelected(selected);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.filter_menu_expand_view_item_n;
    }
}
