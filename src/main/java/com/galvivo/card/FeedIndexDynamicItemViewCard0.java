/*
 * Grid cell for one drama. It shows the cover thumbnail, a formatted info line and the name; a
 * click opens the play screen with the drama, and a long press shows a quick info dialog. Card1,
 * Card2 and the horizontal tablet cell reuse all of this and change only the layout.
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

public class FeedIndexDynamicItemViewCard0 extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    MovieImageView thumbView;
    TextView nameView;
    TextView infoView;
    private DramaBean drama;

    public FeedIndexDynamicItemViewCard0(Context context) {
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
        // The data must be a non-null DramaBean. The cover is loaded only when the drama has one;
        // otherwise the thumbnail is left unloaded.
        drama = (DramaBean) data.data;

        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadRoundedImage(thumbView, drama.getCoverImage().getThumbnailPath());
        }

        infoView.setText(BirdFormatUtils.buildDramaInfo(drama));
        nameView.setText(drama.getName());
        thumbView.setDramaBean(drama);

        drama.getId();

    }

    @Override
    public void onClick(View v) {
        // Uses the drama from the most recent bindData.
        PlayDetailActvity.start(getContext(), drama);
    }

    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.show(v.getContext(), drama);
        // Returning true consumes the long press, so the click does not also fire on release.
        return true;
    }
}
