/*
 * Card for a followed video stored as VideoFollow, showing its cover, name, an optional remark and
 * where viewing stopped. A tap opens the play detail screen by the followed drama's id. A long
 * press posts an EditEvent on the default EventBus to start edit mode. bindData keeps the card
 * data, and onClick reads it back later.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.VideoFollow;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.RoundFrameLayout;

import org.greenrobot.eventbus.EventBus;

public class FollowDramaCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Returning true consumes the long press, so a normal click is not also delivered for the same
   * touch.
   */
  @Override public boolean onLongClick(View view) {
    //开启编辑模式
    EventBus.getDefault().post(new EditEvent(0));
    return true;
  }

  static class ViewHolder {

    TextView nameView;
    TextView remarkView;
    TextView infoView;
    RoundFrameLayout thumbLayout;
    ImageView thumbView;

    ViewHolder(View view) {
      thumbView = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
      remarkView = (TextView) view.findViewById(R.id.tv_remark);
      thumbLayout = (RoundFrameLayout) view.findViewById(R.id.layout_thumb);
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      infoView = (TextView) view.findViewById(R.id.tv_info);
    }
  }

  private ViewHolder viewHolder;
  private VideoFollow follow;

  public FollowDramaCardImpl(Context context) {
    super(context);
  }

  public FollowDramaCardImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FollowDramaCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.follow_movie_card;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
    setOnClickListener(this);
    setOnLongClickListener(this);
  }

  /**
   * Set by bindData and read by onClick; it is null until the first bind, and onClick returns
   * early in that case.
   */
  private CardItemData itemData;

  @Override public void bindData(CardItemData cardItemData) {
    itemData = cardItemData;
    follow = (VideoFollow) cardItemData.data;
    BirdImageLoader.loadRoundedImage(viewHolder.thumbView, follow.getVideoCover());

    // Video type 2 shows the episode, so part 5 becomes 第5集; any other type shows the playback
    // position from getCurrTime() formatted as a duration.
    String str = follow.getVideoType() == 2 ?
        "您上次看到  " + String.format("第%s集", follow.getVideoPart())
        : "您上次看到  " + StringUtils.formatDuration((long) follow.getCurrTime());
    viewHolder.infoView.setText(str);
    viewHolder.nameView.setText(follow.getVideoName());
    // The remark row is hidden when the remark is null or empty, as tested by TextUtils.isEmpty.
    viewHolder.remarkView.setVisibility(
        TextUtils.isEmpty(follow.getRemark()) ? View.GONE : View.VISIBLE);
    viewHolder.remarkView.setText(follow.getRemark());
  }

  @Override public void onClick(View view) {
    if (this.itemData == null) return;
    // The id is read from the stored card data, which is the same object bindData cast into
    // follow.
    PlayDetailActvity.start(getContext(), ((VideoFollow) itemData.data).getVideoDramaId());
  }
}
