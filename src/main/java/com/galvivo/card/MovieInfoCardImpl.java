/*
 * Shows a drama's title, actors, brief and rating, plus a follow button backed by the local follow
 * store. It passes the same card data on to the nested rating and action-row cards. bindData fills
 * the text fields, tints the follow icon by whether a follow record exists, and takes the first
 * episode's path as the follow path if none is set yet. setVideoPath lets the host switch
 * episodes: it forwards the episode to the action card and updates the path that a later follow
 * saves.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import org.greenrobot.eventbus.EventBus;

public class MovieInfoCardImpl extends AbsCardItemView implements View.OnClickListener {


    private ViewHolder viewHolder;

    /**
     * Episode path saved with a new follow record; bindData fills it only when it is empty, so a
     * path from setVideoPath survives rebinds.
     */
    private String videoPath;
    private DramaBean drama;

    /**
     * Last card data, kept so a follow tap can rebind and repaint the icon.
     */
    private CardItemData cardData;

    public MovieInfoCardImpl(Context context) {
        super(context);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_info_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.moreView.setOnClickListener(this);
        viewHolder.followButton.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData cardData) {
        this.cardData = cardData;
        drama = (DramaBean) cardData.data;
        viewHolder.ratingCard.bindData(cardData);
        viewHolder.actorView.setText(drama.getActor());
        // A null brief shows as empty text; otherwise the literal escaped non-breaking-space
        // entity text is stripped.
        viewHolder.infoView.setText(drama.getBrief() == null ? "" : drama.getBrief().replace("&amp;nbsp;", ""));
        viewHolder.nameView.setText(drama.getName());
        viewHolder.desTipsView.setSelected(true);
        viewHolder.desTipsView.getPaint().setUnderlineText(true);
        VideoFollow follow = VideoFollowService.getFollow(drama.getId());
        // White tint when no follow record exists for this drama id, the other color when one
        // does.
        int color = getContext().getResources().getColor(follow == null ? com.galvivo.adv.R.color.color_ffffff : com.galvivo.adv.R.color.color_gran);
        setDrawableColor(color);
        // The follow button is hidden on every bind, even though its tint and click handler are
        // still set up.
        viewHolder.followButton.setVisibility(GONE);

        if (TextUtils.isEmpty(videoPath)) {
            // A null or empty episode list leaves videoPath unchanged.
            if (!CollectionUtil.isEmpty(drama.getVideos()))
                videoPath = drama.getVideos().get(0).getPath();
        }
        viewHolder.feedbackButton.setFeedbackTarget(drama.getId(), drama.getName());
        // The nested action card gets the same card data, so both cards hold the same drama.
        viewHolder.extraCard.bindData(cardData);
    }

    /**
     * Applies the color in SRC_IN mode to each non-null compound drawable of the follow button,
     * recoloring the icon while keeping its alpha shape.
     */
    public void setDrawableColor(int color) {
        Drawable[] drawables = viewHolder.followButton.getCompoundDrawables();
        for (int i = 0, len = drawables.length; i < len; i++) {
            if (drawables[i] != null) {
                drawables[i].setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Toggles the local follow record. When none exists it saves one with the current videoPath
     * and two zero float values and shows a toast; otherwise it removes the record. Does nothing
     * before the first bind.
     */
    private void followVideo() {
        if (drama != null) {
            if (VideoFollowService.getFollow(drama.getId()) == null) {
                VideoFollowService.saveFollow(drama, videoPath, 0f, 0f);
                CommonToast.getInstance().showMessage("追剧成功，记得去“我的”页面查看呦！");
            } else {
                VideoFollowService.removeFollow(drama.getId());
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            // Tapping the more view posts a MovieDetailEvent with true on the default EventBus.
            EventBus.getDefault().post(new MovieDetailEvent(true));
        }
        if (v.getId() == R.id.rating_btn) {
            EventBus.getDefault().post(new MovieDetailEvent(true));
        }
        if (v.getId() == R.id.tv_follow) {
            followVideo();
            // Rebinding right after the toggle re-reads the follow store, so the icon tint matches
            // the new state; the subscription report is sent in either direction.
            bindData(cardData);
            if (drama != null) {
                StatisticsHelper.instance.reportSubs(drama.getName());
            }
        }
    }

    /**
     * A null episode is ignored. Otherwise the action card resolves its download path first, and
     * then this card records the episode path for follow saves.
     */
    public void setVideoPath(DramaVideosBean video) {
        if (video == null) return;
        viewHolder.extraCard.setVideo(video);
        this.videoPath = video.getPath();
    }

    static class ViewHolder {
        TextView desTipsView;
        TextView nameView;
        TextView infoView;
        TextView moreView;
        ActorTextView actorView;
        MovieRatingCardImpl ratingCard;
        TextDrawableView followButton;
        FeedbackTextButton feedbackButton;
        MovieExtraCardImpl extraCard;

        ViewHolder(View view) {
            desTipsView = view.findViewById(R.id.tv_des_tips);
            nameView = view.findViewById(R.id.tv_movie_name);
            infoView = view.findViewById(R.id.tv_info);
            moreView = view.findViewById(R.id.tv_more);
            TextView actor_title = view.findViewById(R.id.tv_actor_title);
            actorView = view.findViewById(R.id.tv_actor);
            ratingCard = view.findViewById(com.galvivo.adv.R.id.rating_bar);
            followButton = view.findViewById(R.id.tv_follow);
            feedbackButton = view.findViewById(R.id.tv_feedback);
            extraCard = view.findViewById(R.id.movie_extra_card);
        }
    }
}
