/*
 * Shows one drama as a compact card with a cover, a name and play, like and dislike buttons.
 * initView creates the holder and makes this card the click listener for the root, the three
 * buttons and the wrapper. bindData fills the cover and name and records the drama id. onClick
 * dispatches on view id: play runs a press animation and opens the detail screen once it ends,
 * while like and dislike animate and post a TabEvent with code 2 or 3 on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.RectRelativeLayout;

import org.greenrobot.eventbus.EventBus;

public class PlanetMovieCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * Holds the views the card reads after inflation, looked up once in initView.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView name;
        ImageView dislikeButton;
        ImageView likeButton;
        ImageView playButton;
        RectRelativeLayout wrapperLayout;

        ViewHolder(View view) {
            this.thumb = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            this.name = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            this.playButton = (ImageView) view.findViewById(R.id.iv_play);
            this.likeButton = (ImageView) view.findViewById(R.id.iv_like);
            this.dislikeButton = (ImageView) view.findViewById(R.id.iv_dislike);
            MovieImageView thumbLayout = (MovieImageView) view.findViewById(R.id.layout_thumb);
            this.wrapperLayout = (RectRelativeLayout) view.findViewById(com.galvivo.adv.R.id.layout_wrapper);
        }

    }

    private ViewHolder holder;
    /**
     * Stays -1 until bindData, so a play tap before binding opens the detail screen with -1.
     */
    protected int dramaId = -1;

    public PlanetMovieCardImpl(Context context) {
        super(context);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovieCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_impl;
    }

    @Override
    protected void initView(View rootView) {
        rootView.setOnClickListener(this);
        this.holder = new ViewHolder(this);

        holder.dislikeButton.setOnClickListener(this);
        holder.likeButton.setOnClickListener(this);
        holder.playButton.setOnClickListener(this);
        holder.wrapperLayout.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // data.data must be a DramaBean; any other type makes the cast throw.
        DramaBean item = (DramaBean) data.data;
        holder.name.setText(data.data + "");
        if (item.getCoverImage() != null) {
            // The cover is loaded with rounded corners, and the load is skipped when the item has
            // no cover image.
            BirdImageLoader.loadRoundedImage(holder.thumb, item.getCoverImage().getThumbnailPath());
        }
        holder.name.setText(item.getName());
        dramaId = item.getId();

    }

    @Override
    public void onClick(View v) {
        // The three ids are checked independently and a view matches at most one; root and wrapper
        // clicks match none, so they do nothing here.
        if (v.getId() == R.id.iv_play) {
            // Navigation waits for the press animation to end. The listener reads dramaId at that
            // moment, so a rebind during the animation opens the newly bound drama.
            AnimUtils.playPressAnimThen(v, new AnimUtils.AnimListener() {
                @Override
                public void onAnimEnd(View view) {
                    PlayDetailActvity.start(PlanetMovieCardImpl.this.getContext(), dramaId);
                }
            });
        }
        if (v.getId() == R.id.iv_like) {
            // Unlike play, like and dislike post their event right away without waiting for the
            // animation.
            AnimUtils.playPressAnim(v);
            EventBus.getDefault().post(new TabEvent(2));
        }
        if (v.getId() == R.id.iv_dislike) {
            AnimUtils.playPressAnim(v);
            EventBus.getDefault().post(new TabEvent(3));
        }
    }
}
