/*
 * Shows a group's choices in a drawer panel. The panel is attached to a parent view by show and
 * removed only after its close animation ends. It keeps its own list of MenuSubViewHolder items,
 * lays them out in a grid sized for tablets or phones, allows a single selection, and reports
 * choices and visibility changes through OnExpandMenuListener. Tapping the panel outside an item
 * closes it.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开菜单视图
 */
public class FilterMenuExpandView extends BaseLayout implements View.OnClickListener {

    protected ViewHolder holder;
    /**
     * Owned list: setDataSet copies into it instead of keeping the caller's list.
     */
    protected List<MenuSubViewHolder> subHolders;
    private OnExpandMenuListener listener;

    public FilterMenuExpandView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_menu_expand_view;
    }

    public boolean isExpanded() {
        // Returns false when the layout has no drawer view.
        DrawerView dv = holder.drawerView;
        if (dv == null) {
            return false;
        }
        return dv.opened;
    }

    public void refreshItems() {
        holder.layoutWrapper.removeAllViews();
        for (int i = 0; i < subHolders.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Pointing each item at this view lets its click reach onSubItemSelected.
            subHolders.get(i).setParentView(this);
            holder.layoutWrapper.addView(subHolders.get(i).itemView, lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes true as the scroll flag, which dismiss forwards to onMenuVisibilityChanged.
        dismiss((ViewGroup) getParent(), true);
    }

    public void setDataSet(List<MenuSubViewHolder> set) {
        subHolders.clear();
        subHolders.addAll(set);
        refreshItems();
    }

    public interface OnExpandMenuListener {
        void onSubItemSelected(MenuSubViewHolder holder);

        void onMenuVisibilityChanged(boolean isVisible);
    }

    public void setOnExpandMenuListener(OnExpandMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        subHolders = new ArrayList<>();
        // On a CustomGridView, tablets use a count of 4 and a rate of 0.28; other devices use 2
        // and 0.21.
        if (holder.layoutWrapper instanceof CustomGridView) {
            CustomGridView gv = (CustomGridView) holder.layoutWrapper;
            if (DeviceCompatHelper.getInstance().isTablet()) {
                gv.setRawCount(4);
                gv.setGridRate(0.28f);
            } else {
                gv.setRawCount(2);
                gv.setGridRate(0.21f);
            }
        }
        setOnClickListener(this);
    }

    public void onSubItemSelected(MenuSubViewHolder selectedItem) {
        // Clears every item before selecting the chosen one, so at most one item is marked in a
        // panel.
        for (int i = 0; i < subHolders.size(); i++) {
            subHolders.get(i).setSelected(false);
        }
        selectedItem.setSelected(true);
        if (listener != null) {
            listener.onSubItemSelected(selectedItem);
        }
    }

    /**
     * Closes whichever expand view the parent already holds, then adds this one only if it is not
     * attached anywhere. Views are removed only when the close animation finishes, so calling show
     * on a panel that the parent already holds just starts closing it, and repeated calls act as a
     * toggle. The drawer is set to UP at once and opens after it has been measured.
     */
    public void show(final ViewGroup parent, float y) {
        if (holder.drawerView == null) return;
        dismiss(parent, false);
        if (getParent() != null) {
            return;
        }
        parent.addView(this);
        holder.drawerView.setStateInstant(DrawerView.STATE.UP);
        if (!holder.drawerView.isMeasured()) {
            // An unmeasured drawer cannot animate yet, so opening waits for the measure callback.
            holder.drawerView.setOnMeasureCompleteListener(() -> holder.drawerView.open(null));
        } else {
            holder.drawerView.open(null);
        }
        setY(y);
    }

    /**
     * Closes only the first FilterMenuExpandView among the parent's children, which need not be
     * this one, and removes it when the close finishes. The listener told about the change is this
     * view's, and the scroll flag is its argument. If the parent has no such child, nothing
     * happens.
     */
    public void dismiss(final ViewGroup parent, boolean scroll) {
        for(int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof FilterMenuExpandView) {
                FilterMenuExpandView menuExpandView = ((FilterMenuExpandView) parent.getChildAt(i));
                menuExpandView.holder.drawerView.close(new DrawerListener() {
                    @Override
                    public void onClosed(View drawer) {
                        parent.removeView(menuExpandView);
                        if (listener != null) {
                            listener.onMenuVisibilityChanged(scroll);
                        }
                    }
                });
                break;
            }
        }
    }

    static class ViewHolder {
        ViewGroup layoutWrapper;
        DrawerView drawerView;

        ViewHolder(View parent) {
            layoutWrapper = parent.findViewById(com.galvivo.views.R.id.layout_wrapper);
            drawerView = parent.findViewById(com.danzhudmx.android.R.id.drawer_view);
        }
    }
}
