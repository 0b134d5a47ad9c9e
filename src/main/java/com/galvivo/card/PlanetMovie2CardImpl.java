/*
 * Shows one drama as an expandable card: bindData fills the cover, titles, cast, info line, rating
 * and an HTML intro collapsed to two lines. onClick either toggles that intro or opens the
 * play-detail screen. initView must run before bindData and onClick, because it creates the holder
 * that both use. bindData also stores dramaId, which the non-toggle click path passes on. Whether
 * the intro is expanded is kept in the detail view's selected flag rather than in a field, so each
 * bind resets it to collapsed.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;

public class PlanetMovie2CardImpl extends AbsCardItemView implements View.OnClickListener {
    /**
     * Caches the child views, looked up once in initView, so binding and clicks avoid repeated
     * lookups; the ids come from several R classes and each must exist in the inflated layout or
     * its field stays null.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView name;
        TextView info;
        TextView detail;
        TextView actor;
        TextView director;
        LinearLayout infoLayout;
        MovieImageView thumbLayout;
        TextView movieName;
        TextView rating;
        RatingBar ratingBar;
        CardView cardView;
        RectRelativeLayout wrapperLayout;

        ViewHolder(View view) {
            this.thumb = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            this.name = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
            this.movieName = (TextView) view.findViewById(R.id.tv_movie_name);
            this.info = (TextView) view.findViewById(R.id.tv_info);
            this.actor = (TextView) view.findViewById(R.id.tv_actor);
            this.detail = (TextView) view.findViewById(R.id.tv_detail);
            this.thumbLayout = (MovieImageView) view.findViewById(R.id.layout_thumb);
            this.wrapperLayout = (RectRelativeLayout) view.findViewById(com.galvivo.adv.R.id.layout_wrapper);
            this.ratingBar = (RatingBar) view.findViewById(R.id.rating_movie);
            this.rating = (TextView) view.findViewById(R.id.tv_movie_rating);
            this.infoLayout = (LinearLayout) view.findViewById(R.id.layout_info);
            this.director = (TextView) view.findViewById(R.id.tv_director);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * Assigned in initView; bindData and onClick dereference it, so they must not run before it.
     */
    private ViewHolder holder;
    /**
     * Stays -1 until bindData runs, so a click before binding passes -1 to the detail screen.
     */
    protected int dramaId = -1;
    /**
     * Last bound item, readable from outside; null before the first bind.
     */
    public DramaBean drama;

    public PlanetMovie2CardImpl(Context context) {
        super(context);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_2_impl;
    }

    @Override
    protected void initView(View rootView) {
        rootView.setOnClickListener(this);
        // Built from the card itself rather than rootView, so lookups search the whole card
        // hierarchy.
        this.holder = new ViewHolder(this);
        holder.infoLayout.setOnClickListener(this);
        holder.wrapperLayout.setOnClickListener(this);

        // Example: on a 1080 px wide screen the margins become 180 left and right, 240 top (1080 /
        // 4.5) and 135 bottom; the cast requires the card view to sit in a RelativeLayout.
        if (DeviceCompatHelper.getInstance().isTablet()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
            params.setMargins(
                    ScreenUtils.getScreenWidth() / 6, (int) (ScreenUtils.getScreenWidth() / 4.5F),
                    ScreenUtils.getScreenWidth() / 6, ScreenUtils.getScreenWidth() / 8
            );

            holder.cardView.setLayoutParams(params);
        }
    }

    @Override
    public void bindData(CardItemData data) {
        // data.data must be a DramaBean or this cast throws ClassCastException.
        drama = (DramaBean) data.data;
        holder.name.setText(data.data + "");
        // With no cover the image load is skipped entirely; with one, the translucent black colour
        // shows while it loads.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImageWithPlaceholder(holder.thumb, drama.getCoverImage().getThumbnailPath(), com.galvivo.adv.R.color.color_black_translucence);
        }
        holder.name.setText(drama.getName());
        // Kept for onClick, which opens the detail screen by this id.
        dramaId = drama.getId();
        holder.actor.setText("演员：" + drama.getActor());
        holder.director.setText("导演：" + drama.getDirector());
        holder.info.setText(BirdFormatUtils.buildDramaInfo(drama));
        holder.movieName.setText(drama.getName());

        // The helper fills both the rating bar and its numeric text from the same star value.
        BirdFormatUtils.setRating(holder.ratingBar, holder.rating, drama.getStars());
        // The intro is parsed as HTML so any markup in it renders as styled text.
        holder.detail.setText(Html.fromHtml(drama.getIntro()));
        // These three lines match onClick's collapsed branch, so a reused card never keeps an
        // earlier item's expanded intro or visible director.
        holder.detail.setMaxLines(2);
        holder.detail.setSelected(false);
        holder.director.setVisibility(View.GONE);
        holder.thumbLayout.setScoreText("");
        holder.thumbLayout.setNewTagTextEnable(false);
    }

    @Override
    public void onClick(View v) {
        // Only the info layout toggles, and root and wrapper clicks fall to the else branch. A
        // selected detail means expanded (up to 10 lines, director shown), and an unselected one
        // means collapsed (2 lines, director hidden).
        if (v.getId() == R.id.layout_info) {
            if (holder.detail.isSelected()) {
                holder.detail.setMaxLines(2);
                holder.detail.setSelected(false);
                holder.director.setVisibility(View.GONE);
            } else {
                holder.detail.setMaxLines(10);
                holder.detail.setSelected(true);
                holder.director.setVisibility(View.VISIBLE);
            }
        } else {
            PlayDetailActvity.start(getContext(), dramaId);
        }
    }
}
