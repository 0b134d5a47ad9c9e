/*
 * Shows one category as a thumbnail and a name, and a tap opens the filter screen for that
 * category. bindData stores the item, and onClick later reads the category id from it.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.ActivityFilter;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;

import java.util.HashMap;

public class ChannelItemCardImpl extends AbsCardItemView implements View.OnClickListener {
    static class ViewHolder{
        MovieImageView thumb;
        TextView name;

        ViewHolder(View v){
            thumb = (MovieImageView) v.findViewById(R.id.iv_thumb);
            name = (TextView) v.findViewById(R.id.tv_name);
        }
    }

    private ViewHolder holder;
    /**
     * Set by bindData; until then, taps are ignored.
     */
    private CardItemData item;

    public ChannelItemCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (null == item) return;
        RespCategory category = (RespCategory) item.data;
        // The id is sent as a string under typeId, e.g. id 7 becomes "7", together with the fixed
        // argument 1 to ActivityFilter.start.
        HashMap params = new HashMap<>();
        params.put("typeId","" + category.getId());
        ActivityFilter.start(getContext(),1,params);
    }

    public ChannelItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View v) {
        holder = new ViewHolder(v);
        // The listener goes on the inflated view, not on the card itself.
        v.setOnClickListener(this);
    }

    public ChannelItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardItemData data) {
        this.item = data;
        RespCategory category = (RespCategory) data.data;
        holder.name.setText(category.getName());
        // getConverUrl supplies the thumbnail, which is loaded with rounded corners.
        BirdImageLoader.loadRoundedImage(holder.thumb,category.getConverUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_item_card_impl;
    }
}
