/*
 * Shows one drama's cover, name and info line from card data. A tap opens the play detail screen
 * for that drama's id, and a long press opens a quick info dialog. bindData stores the drama and
 * its id, which the two listeners then read.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

public class FeedSpotViewCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {
    private ViewHolder viewHolder;
    /**
     * Holds -1 until a drama is bound, and a tap before then passes -1 to the detail screen.
     */
    protected int dramaId = -1;
    private DramaBean drama;

    public FeedSpotViewCardImpl(Context context) {
        super(context);
    }

    public FeedSpotViewCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedSpotViewCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_spot_view_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData item) {
        Object object = item.data;
        // Null data returns early, keeping whatever drama was bound before.
        if (object == null) {
            return;
        }
        // A non-null value must be a DramaBean, or the cast throws.
        drama = (DramaBean) object;

        // The cover loads only when one exists. Otherwise the thumbnail keeps its previous image.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadRoundedImage(this.viewHolder.thumb, drama.getCoverImage().getThumbnailPath());
        }
        viewHolder.infoText.setText(BirdFormatUtils.buildDramaInfo(drama));
        viewHolder.nameText.setText(drama.getName());
        viewHolder.thumb.setDramaBean(drama);
        this.dramaId = drama.getId();
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.start(getContext(), dramaId);
    }

    /**
     * Returning true consumes the long press, so Android does not deliver the click on
     * release. Only the dialog is shown.
     */
    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.show(v.getContext(), drama);
        return true;
    }

    static class ViewHolder {
        MovieImageView thumb;
        TextView nameText;
        TextView infoText;

        ViewHolder(View view) {
            this.thumb = (MovieImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            this.nameText = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            this.infoText = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
