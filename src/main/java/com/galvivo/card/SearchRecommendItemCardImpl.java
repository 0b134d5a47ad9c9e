/*
 * Serves as an item card for the recommend strip, with MovieItemCardImpl's layout and behavior.
 * Both overrides only call the parent implementation, so this class behaves the same as its
 * parent.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;

public class SearchRecommendItemCardImpl extends MovieItemCardImpl {

    public SearchRecommendItemCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void bindData(CardItemData data) {
        super.bindData(data);
    }
}
