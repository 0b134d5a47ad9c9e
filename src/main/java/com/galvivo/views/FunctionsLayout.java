/*
 * Builds a grid of function entries when the view initializes. It creates one card view per tab
 * returned by TabHelper.getFunctionTabs, using CardFactoryImpl, and adds each card to the grid.
 * The layout hides itself when that list is empty.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

public class FunctionsLayout extends BaseLayout {
    private CustomGridView gridView;
    private List<HomeTabs> tabs;

    public FunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        gridView = (CustomGridView) view.findViewById(com.galvivo.bird.R.id.grid_view);
        tabs = TabHelper.getFunctionTabs();
        setVisibility(!tabs.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.reset();
        // On tablets the grid's count is set to 6. On other devices the grid keeps its own
        // default.
        if (DeviceCompatHelper.getInstance().isTablet()){
            gridView.setRawCount(6);
        }
        for(int i=0; i<tabs.size(); i++){
            CardItemData itemData = new CardItemData();
            itemData.setData(tabs.get(i));
            itemData.setType(49);

            // Type 49 is both set on the data and passed to the factory, so the created view
            // matches the data it binds.
            AbsCardItemView itemView = CardFactoryImpl.getInstance().createCardView(getContext(), 49);
            itemView.bindData(itemData);
            gridView.addView(itemView);
        }
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.funcation_layout;
    }
}
