/*
 * One tab in the filter bar. It inflates its own item view, owns a FilterMenuExpandView that holds
 * the group's choices, and links the two. Taps on the tab go to the bar's toggleMenu, and the
 * panel's selection and visibility callbacks are passed on to the bar's onSubMenuSelected and
 * updateMenuState. Subclasses change the item layout and the panel through getLayoutRes and
 * createExpandView.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.R;

import java.util.ArrayList;

/**
 * 菜单项
 */
public class MenuBarViewHolder
        implements View.OnClickListener, FilterMenuExpandView.OnExpandMenuListener {

    public View itemView;
    public ImageView statusIcon;
    public ArrayList<MenuSubViewHolder> subHolders;
    public FilterMenuExpandView expandView;

    private FilterMenuBarView barView;

    public String title;
    public String key;
    public boolean selected = false;
    /**
     * When false, updateMainLabelSelected leaves the selected flag and the colours unchanged.
     */
    public boolean selectable = true;

    private TextView nameView;
    private Context context;

    MenuBarViewHolder(FilterMenuBarView barView, String key, String title) {
        this.context = barView.getContext();
        this.title = title;
        this.key = key;
        this.barView = barView;
        // getLayoutRes and createExpandView are called from this constructor, so overrides run
        // before any subclass field is set.
        itemView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        nameView = itemView.findViewById(R.id.tv_name);
        statusIcon = itemView.findViewById(com.galvivo.bird.R.id.iv_status);
        // The name view and status icon may be missing from the layout, so every use checks for
        // null.
        if (nameView != null) {
            nameView.setText(this.title);
        }
        itemView.setOnClickListener(this);
        this.expandView = createExpandView((ViewGroup) itemView, this.context);
        this.expandView.setOnExpandMenuListener(this);
        updateMainLabelSelected(false);
    }

    protected FilterMenuExpandView createExpandView(ViewGroup parent, Context context) {
        return new FilterMenuExpandView(context);
    }

    /**
     * Grey when unselected and red when selected; the icon is tinted with the same colour and also
     * gets the selected state.
     */
    public void updateMainLabelSelected(boolean isSelected) {
        if (!selectable) return;
        selected = isSelected;
        int colorRes = com.galvivo.views.R.color.color_ff666666;
        if (selected) {
            colorRes = com.galvivo.views.R.color.colorRed;
        }
        int textColor = barView.getResources().getColor(colorRes);
        if (nameView != null) {
            nameView.setTextColor(textColor);
        }
        if (statusIcon != null) {
            statusIcon.setColorFilter(textColor);
            statusIcon.setSelected(selected);
        }
    }

    @Override
    public void onClick(View v) {
        barView.toggleMenu(this);
    }

    /**
     * Rewrites every item's groupKey to this tab's key, then hands the list to the panel, which
     * copies it; returns this for chaining.
     */
    public MenuBarViewHolder setSubItems(ArrayList<MenuSubViewHolder> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).groupKey = this.key;
        }
        this.subHolders = items;
        this.expandView.setDataSet(items);
        return this;
    }

    @Override
    public void onSubItemSelected(MenuSubViewHolder selectedItem) {
        barView.onSubMenuSelected(selectedItem);
    }

    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        barView.updateMenuState(this, isVisible);
    }

    protected int getLayoutRes() {
        return com.galvivo.bird.R.layout.search_movie_filter_bar_tab_item;
    }

    public void show(ViewGroup parent, float y) {
        expandView.show(parent, y);
    }

    public void dismiss(ViewGroup parent) {
        expandView.dismiss(parent, false);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only the text shown; the title field keeps the value given at construction.
     */
    public void setTitle(String title) {
        if (nameView != null) {
            nameView.setText(title);
        }
    }
}
