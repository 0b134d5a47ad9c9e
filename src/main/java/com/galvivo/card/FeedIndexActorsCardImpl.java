/*
 * Home section of popular actors, built from the "config.index.actors" entry in GlobalConfig
 * rather than from bound data. initView reads that config once, hides the section when it is
 * missing or disabled, sets the title and calls onRefresh. onRefresh rebuilds the row with one
 * FeedIndexActorsItemCardImpl per actor tag, then adds a final "查看更多" item. That item and the
 * tv_more link both open ActivityTagsAndActors with 0.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.IRefreshInterface;

/**
 * 按照演员搜索
 */

public class FeedIndexActorsCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {

    private ViewHolder holder;
    /**
     * Read once in initView; onRefresh works from this field.
     */
    private ConfigIndexModels models;

    public FeedIndexActorsCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        holder.more.setOnClickListener(this);
        models = GlobalConfig.getInstance().getConfig("config.index.actors", ConfigIndexModels.class, null);
        // A disabled config hides the card, but onRefresh still fills the row because it only
        // checks for null.
        if (models == null || !models.isEnable()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        holder.title.setText("热门演员");
        onRefresh();
    }


    static class ViewHolder {
        TextView title;
        TextView more;
        LinearLayout gridLayout;

        ViewHolder(View view) {
            title =  view.findViewById(com.galvivo.danmu.R.id.tv_title);
            more = view.findViewById(R.id.tv_more);
            gridLayout = view.findViewById(R.id.grid_layout);
        }
    }

    @Override
    public void bindData(CardItemData cardItemData) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_actors_card_impl;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            ActivityTagsAndActors.start(getContext(), 0);
        }
    }

    public FeedIndexActorsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh() {
        if (models == null) {
            return;
        }
        holder.gridLayout.removeAllViews();
        // The i <= 10 bound allows indices 0 to 10, so at most eleven actors are shown; with 15
        // tags, 11 cards are added plus the more item, 12 children in all.
        for (int i = 0; models.getTagList() != null && i < models.getTagList().size() && i <= 10; i++) {
            FeedIndexActorsItemCardImpl cardItemView = new FeedIndexActorsItemCardImpl(getContext());
            holder.gridLayout.addView(cardItemView);
            cardItemView.bindData(new CardItemData(models.getTagList().get(i)));

        }

        FeedIndexActorsItemCardImpl more = new FeedIndexActorsItemCardImpl(getContext());
        // Builds a local tag for the more item: the icon_more resource id passed to reserved, the
        // label, and a sortIndex of -1.
        ConfigIndexModels.TagListBean temp = new ConfigIndexModels.TagListBean();
        temp.reserved(R.mipmap.icon_more);
        temp.setName("查看更多");
        // -1 is the marker that FeedIndexActorsItemCardImpl.onClick checks to open the full list
        // instead of a filter search.
        temp.setSortIndex(-1);
        more.bindData(new CardItemData(temp));
        // Added after the loop, so it ends the row. Unlike the loop's cards, it is bound before it
        // is added.
        holder.gridLayout.addView(more);
    }
}
