/*
 * Shows one browsing-history entry: its site name, or its URL when the name is empty, above its
 * URL. A click on the close button calls WebHistoryService.deleteByUrl with the entry's URL and
 * then dispatches action 1 with no payload. A click anywhere else dispatches action 0 with the
 * entry.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;

public class WebHistoryCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private WebHistory history;

    public WebHistoryCardImpl(Context context) {
        super(context);
    }

    public WebHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.web_history_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        holder.closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a WebHistory; any other type throws ClassCastException here, and a
        // null payload fails on the next line.
        this.history = (WebHistory) data.getData();
        holder.nameView.setText(history.getSiteName());
        // Replaces the name set just above, so an empty site name shows the URL on both lines.
        if (TextUtils.isEmpty(history.getSiteName())) {
            holder.nameView.setText(history.getSiteUrl());
        }
        holder.extView.setText(history.getSiteUrl());
    }


    @Override
    public void onClick(View view) {
        // Compared against the id from the chat R class, the same class used to look up the close
        // button. deleteByUrl returns before action 1 is dispatched.
        if (view.getId() == R.id.iv_close) {
            WebHistoryService.deleteByUrl(history.getSiteUrl());
            dispatchAction(1, null);
        } else {
            dispatchAction(0, history);
        }
    }

    static class ViewHolder {
        TextView nameView;
        TextView extView;
        ImageView closeButton;

        ViewHolder(View view) {
            ImageView icon = (ImageView) view.findViewById(com.galvivo.bird.R.id.iv_icon);
            nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            extView = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_ext);
            LinearLayout contentView = (LinearLayout) view.findViewById(com.galvivo.adv.R.id.layout_content);
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
        }
    }
}
