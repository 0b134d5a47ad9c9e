/*
 * Shows one saved web favorite: its title (or its URL when the title is empty), its URL and, when
 * present, its icon. A click on the close button removes the favorite by URL and dispatches action
 * 1 with no payload. A click anywhere else on the card dispatches action 0 with the favorite. Both
 * listeners are set in initView, and both read the favorite stored by the last bindData.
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
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.utils.BirdImageLoader;

public class WebFavoriteCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private WebFavorite favorite;

    public WebFavoriteCardImpl(Context context) {
        super(context);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.web_favorite_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        holder.closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a WebFavorite; any other type throws ClassCastException here, and a
        // null payload fails on the next line.
        this.favorite = (WebFavorite) data.getData();
        holder.nameView.setText(favorite.getTitle());
        // Overwrites the title set just above, so an empty title shows the URL on both lines.
        if (TextUtils.isEmpty(favorite.getTitle())) {
            holder.nameView.setText(favorite.getUrl());
        }
        holder.extView.setText(favorite.getUrl());
        // With no icon URL, no image is loaded and the icon view keeps its current image.
        if (!TextUtils.isEmpty(favorite.getIconUrl())) {
            BirdImageLoader.loadImageWithPlaceholder(holder.icon, favorite.getIconUrl(), com.galvivo.bird.R.mipmap.tab_internet);
        }
    }


    @Override
    public void onClick(View view) {
        // The id is compared against the com.galvivo.chat R class, the same class used to look up
        // the close button.
        if (view.getId() == R.id.iv_close) {
            WebFavoriteService.removeFavorite(favorite.getUrl());
            dispatchAction(1, null);
        } else {
            dispatchAction(0, favorite);
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView extView;
        ImageView closeButton;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(com.galvivo.bird.R.id.iv_icon);
            nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            extView = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_ext);
            LinearLayout contentView = (LinearLayout) view.findViewById(com.galvivo.adv.R.id.layout_content);
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
        }
    }
}
