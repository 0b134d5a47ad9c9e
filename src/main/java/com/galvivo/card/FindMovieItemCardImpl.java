/*
 * Movie card for a find list that overrides MovieItemCardImpl's layout, view setup, binding and
 * click handling, using its own holder and drama fields. bindData reads a DramaBean from the card
 * data and fills in the cover, name, info line, actors and star rating. A click on the card, the
 * play button or the cover opens the play detail screen for the last bound drama.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.RatingBar;

public class FindMovieItemCardImpl extends MovieItemCardImpl {

  /**
   * Drama from the last bind that had data; onClick passes it to the detail screen, and it stays
   * null until such a bind.
   */
  protected DramaBean drama2;

  public FindMovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Ids come from three generated R classes, and each one must exist in the layout returned by
   * getLayoutId.
   */
  static class ViewHolder {
    TextView nameView;
    TextView infoView;
    TextView rankMsgView;

    RatingBar ratingBar;
    TextView ratingView;
    TextView actorView;
    MovieImageView thumbView;
    TextView playButton;

    ViewHolder(View view) {
      thumbView = (MovieImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
      rankMsgView = (TextView) view.findViewById(R.id.tv_rank_msg);
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      infoView = (TextView) view.findViewById(R.id.tv_info);
      actorView = (TextView) view.findViewById(R.id.tv_actor);
      ratingBar = (RatingBar) view.findViewById(R.id.rating_movie);
      ratingView = (TextView) view.findViewById(R.id.tv_movie_rating);
      playButton = (TextView) view.findViewById(R.id.tv_btn_play);
    }
  }

  private ViewHolder viewHolder2;

  public FindMovieItemCardImpl(Context context) {
    super(context);
  }

  public FindMovieItemCardImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int getLayoutId() {
    // The base layout id is passed through LayoutStyleUtils, and its result is the layout that is
    // actually inflated.
    return LayoutStyleUtils.getStyledLayoutId(R.layout.find_movie_item_card_impl);
  }

  @Override protected void initView(View contentView) {
    viewHolder2 = new ViewHolder(contentView);
    //播放
    setOnClickListener(this);
    viewHolder2.playButton.setOnClickListener(this);
    viewHolder2.thumbView.setOnClickListener(this);
  }

  @Override public void bindData(CardItemData cardItemData) {
    Object object = cardItemData.data;
    // Null data returns early and keeps the previous content and the previous drama2.
    if (object == null) return;
    drama2 = (DramaBean) object;

    // The cover loads only when present; otherwise the reused thumbnail keeps whatever it last
    // showed.
    if (drama2.getCoverImage() != null) {
      BirdImageLoader.loadRoundedImage(viewHolder2.thumbView, drama2.getCoverImage().getThumbnailPath());
    }
    drama2.getId();
    viewHolder2.infoView.setText(BirdFormatUtils.buildDramaInfo(drama2));
    viewHolder2.nameView.setText(drama2.getName());
    viewHolder2.actorView.setText("主演 " + drama2.getActor());
    // The stars value goes to BirdFormatUtils, which fills both the bar and the numeric label.
    BirdFormatUtils.setRating(viewHolder2.ratingBar, viewHolder2.ratingView,
        drama2.getStars());
    viewHolder2.thumbView.setDramaBean(drama2);
  }

  @Override public void onClick(View view) {
    // Opens the detail screen for the drama from the latest bind that had data, whichever view was
    // clicked.
    PlayDetailActvity.start(getContext(), drama2);
  }
}
