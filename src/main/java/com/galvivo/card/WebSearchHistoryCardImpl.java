/*
 * Shows one saved search as its keyword above its URL. A click anywhere on the card dispatches
 * action 0 with the whole entry; this card offers no delete action.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.WebSearchHistory;

public class WebSearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private WebSearchHistory history;

    public WebSearchHistoryCardImpl(Context context) {
        super(context);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_search_history_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a WebSearchHistory, and a null payload fails on the next line. An
        // empty keyword is shown as it is, with no fallback to the URL.
        this.history = (WebSearchHistory) data.getData();
        holder.nameView.setText(history.getKeyword());
        holder.extView.setText(history.getUrl());
    }


    @Override
    public void onClick(View view) {
        // Dispatches the stored entry, so a click before any bindData call sends null.
        dispatchAction(0,history);
    }

    static class ViewHolder {
        TextView nameView;
        TextView extView;

        ViewHolder(View view) {
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            extView = (TextView) view.findViewById(R.id.tv_ext);
            LinearLayout contentView = (LinearLayout) view.findViewById(com.galvivo.adv.R.id.layout_content);
        }
    }
}
