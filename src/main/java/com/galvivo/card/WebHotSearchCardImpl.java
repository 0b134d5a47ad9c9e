/*
 * Shows one hot-search keyword and dispatches action 0 with that keyword when the card is clicked
 * anywhere.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;

public class WebHotSearchCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    private String keyword;

    public WebHotSearchCardImpl(Context context) {
        super(context);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_hot_search_cardimpl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // Keeps the keyword for onClick. The payload must be a String or null, because both casts
        // fail on any other type. A null payload shows empty text and makes a later click dispatch
        // null.
        this.keyword = (String) data.getData();
        holder.contentView.setText((String) data.getData());
    }

    @Override
    public void onClick(View view) {
        // Before any bindData call, the keyword is null, so a click sends null.
        dispatchAction(0, keyword);
    }


    static class ViewHolder {
        TextView contentView;

        ViewHolder(View view) {
            contentView = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
