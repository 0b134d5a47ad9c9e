/*
 * Tablet grid cell for the vertical style, laid out with the card 0 layout. Like
 * FeedIndexDynamicItemViewCard0, it shows a drama's cover, info line and name, but it keeps the
 * drama's id and opens the play screen by id on click. A long press still shows the quick info
 * dialog for the whole drama.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

public  class FeedIndexDynamicItemViewCardForPadVer extends  AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    MovieImageView thumbView;
    TextView nameView;
    TextView infoView;
    private DramaBean drama;
    /**
     * Id of the bound drama. It is -1 until bindData runs, and a click before binding would pass
     * that value.
     */
    private int  dramaId = -1;

    public FeedIndexDynamicItemViewCardForPadVer(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.feed_grid_card_0_item;
    }

    @Override
    protected void initView(View rootView) {
        thumbView = rootView.findViewById(R.id.iv_thumb);
        nameView = rootView.findViewById(com.galvivo.adv.R.id.tv_name);
        infoView = rootView.findViewById(com.galvivo.bird.R.id.tv_info);

        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // Requires a non-null DramaBean. The cover is loaded only when the drama has one.
        drama = (DramaBean) data.data;

        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadRoundedImage(thumbView, drama.getCoverImage().getThumbnailPath());
        }

        infoView.setText(BirdFormatUtils.buildDramaInfo(drama));
        nameView.setText(drama.getName());
        thumbView.setDramaBean(drama);

        // Kept for the click handler, which starts the play screen by id rather than with the
        // bean.
        dramaId = drama.getId();
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.start(getContext(), dramaId);
    }

    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.show(v.getContext(), drama);
        // Returning true consumes the long press.
        return true;
    }
}
