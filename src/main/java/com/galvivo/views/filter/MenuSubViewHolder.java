/*
 * One selectable choice in an expand panel, holding its shown text, its key and the group it
 * belongs to. A tap plays a click animation and, once that ends, hands the choice to the panel set
 * through setParentView.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.anim.AnimUtils;

/**
 * 展开菜单子项
 */
public class MenuSubViewHolder implements View.OnClickListener {

    public TextView nameView;
    public View itemView;
    public boolean selected = false;
    /**
     * Shown label; the title builders join these texts.
     */
    public String text;
    public String key;
    private FilterMenuExpandView parentView;
    /**
     * Set by createSubHolders and again by MenuBarViewHolder.setSubItems; getSortOrder reads it.
     */
    public String groupKey;
    private Context context;

    MenuSubViewHolder(Context context, String key, String text) {
        this.context = context;
        this.text = text;
        this.key = key;
        itemView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        nameView = itemView.findViewById(R.id.tv_name);
        // The layout must contain tv_name, because this view is used without a null check.
        nameView.setText(this.text);
        itemView.setOnClickListener(this);
        setSelected(false);
    }

    public void setParentView(FilterMenuExpandView parentView) {
        this.parentView = parentView;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
        int colorRes = com.galvivo.views.R.color.color_ff666666;
        if (selected) {
            colorRes = com.galvivo.views.R.color.colorRed;
        }
        nameView.setTextColor(context.getResources().getColor(colorRes));
    }


    protected int getLayoutRes() {
        return com.galvivo.bird.R.layout.filter_menu_expand_view_item;
    }

    @Override
    public void onClick(View v) {
        AnimUtils.playClickAnim(v, new AnimUtils.AnimListener() {
            @Override
            public void onAnimEnd(View v) {
                // parentView stays null until a panel's refreshItems links it, so a tap before
                // that only plays the animation.
                if (parentView != null) {
                    parentView.onSubItemSelected(MenuSubViewHolder.this);
                }
            }
        });
    }
}
