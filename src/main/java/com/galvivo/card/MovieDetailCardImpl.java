/*
 * Shows the detail panel of one drama: name, cover, rating bar and text, info line, actor,
 * director and an HTML intro. bindData copies these from the DramaBean into the views found by
 * ViewHolder and keeps the bean for click handling, so initView must have created holder first.
 * Clicks go out as EventBus events: the close icon posts MovieDetailEvent(false), and the cover
 * posts ShowImagePreviewsEvent with the cover's thumbnail path.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.chat.R;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RatingBar;

import org.greenrobot.eventbus.EventBus;

public class MovieDetailCardImpl extends AbsCardItemView implements View.OnClickListener
{


    public MovieDetailCardImpl(Context context)
    {
        super(context);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId()
    {
        return com.galvivo.bird.R.layout.movie_detail_card_impl;
    }

    @Override
    protected void initView(View contentView)
    {
        holder = new ViewHolder(contentView);
        // The card itself becomes clickable and so takes taps on its body; its id matches neither
        // branch in onClick, so such taps post nothing.
        setOnClickListener(this);
        holder.coverView.setOnClickListener(this);
        holder.closeButton.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data)
    {
        // Unchecked cast: the item must hold a DramaBean, which is kept because onClick reads its
        // cover path later.
        drama = (DramaBean) data.data;

        holder.actorView.setText(drama.getActor());
        holder.directorView.setText(drama.getDirector());
        // Fills both the rating bar and its text label from the star value.
        BirdFormatUtils.setRating(holder.ratingBar, holder.ratingText, drama.getStars());

        holder.infoView.setText(BirdFormatUtils.buildDramaInfo(drama));
        // The intro is parsed as HTML, so tags in it render as formatting instead of showing as
        // text.
        holder.detailView.setText(Html.fromHtml(drama.getIntro()));
        holder.nameView.setText(drama.getName());

        // Uses color_bg as the placeholder while the thumbnail loads.
        BirdImageLoader.loadImageWithPlaceholder(holder.coverView, drama.getCoverImage().getThumbnailPath(), com.galvivo.adv.R.color.color_bg);
    }

    static class ViewHolder
    {

        ImageView closeButton;
        ImageView coverView;
        TextView nameView;
        TextView ratingText;
        RatingBar ratingBar;
        TextView infoView;
        TextView actorView;
        TextView directorView;
        TextView detailView;

        ViewHolder(View contentView)
        {
            nameView = contentView.findViewById(com.galvivo.bird.R.id.tv_movie_name);
            closeButton = contentView.findViewById(R.id.iv_close);
            ratingBar = contentView.findViewById(com.galvivo.bird.R.id.rating_movie);
            ratingText = contentView.findViewById(com.galvivo.bird.R.id.tv_movie_rating);
            infoView = contentView.findViewById(com.galvivo.bird.R.id.tv_info);
            actorView = contentView.findViewById(com.galvivo.bird.R.id.tv_actor);
            directorView = contentView.findViewById(com.galvivo.bird.R.id.tv_director);
            TextView titleView = contentView.findViewById(com.galvivo.danmu.R.id.tv_title);
            detailView = contentView.findViewById(com.galvivo.bird.R.id.tv_detail);
            coverView = contentView.findViewById(com.galvivo.bird.R.id.iv_cover);
            RelativeLayout detailRoot = contentView.findViewById(com.galvivo.bird.R.id.layout_detail_root);
        }
    }

    /**
     * Last bound drama; onClick needs it for the cover preview.
     */
    private DramaBean drama;
    private ViewHolder holder;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new MovieDetailEvent(false));
        }

        // Depends on bindData having set drama; the preview gets the same thumbnail path the cover
        // view shows.
        if (v.getId() == com.galvivo.bird.R.id.iv_cover) {
            EventBus.getDefault().post(new ShowImagePreviewsEvent(drama.getCoverImage().getThumbnailPath()));
        }
    }
}
