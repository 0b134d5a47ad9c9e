/*
 * A card with no layout (id 0), no view setup and no data binding.
 */
package com.galvivo.card;

import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

public class FeedSearchLayoutItemCardImpl extends AbsCardItemView {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void bindData(CardItemData item) {

    }

    protected FeedSearchLayoutItemCardImpl() {
        super(null);
    }
}
