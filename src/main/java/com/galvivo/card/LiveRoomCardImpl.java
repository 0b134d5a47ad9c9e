/*
 * Card for one live room from RespRoomWrapper.DataBean. It shows the room's cover, name and
 * description, and a tap anywhere on the card passes the whole bean to
 * ActivityLive.startByRoomData.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

public class LiveRoomCardImpl extends AbsCardItemView implements View.OnClickListener {

  static class ViewHolder {

    ImageView thumbView;
    TextView nameView;
    TextView infoView;
    RectRelativeLayout wrapperLayout;

    ViewHolder(View view) {
      thumbView = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
      wrapperLayout = (RectRelativeLayout) view.findViewById(com.galvivo.adv.R.id.layout_wrapper);
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      infoView = (TextView) view.findViewById(R.id.tv_info);
    }
  }

  private ViewHolder viewHolder;
  /**
   * Set by bindData and passed as is by onClick, so it is the latest bound room and null before
   * any bind.
   */
  private RespRoomWrapper.DataBean room;

  public LiveRoomCardImpl(Context context) {
    super(context);
  }

  @Override public void onClick(View v) {
    ActivityLive.startByRoomData(getContext(), room);
  }

  @Override protected int getLayoutId() {
    return R.layout.live_room_card_impl;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
    setOnClickListener(this);
  }

  @Override public void bindData(CardItemData cardItemData) {
    // The data is cast without a null check, so each item must carry a RespRoomWrapper.DataBean.
    room = (RespRoomWrapper.DataBean) cardItemData.getData();
    // The cover image is loaded with rounded corners.
    BirdImageLoader.loadRoundedImage(viewHolder.thumbView, room.getImgCover());
    viewHolder.nameView.setText(room.getName());
    viewHolder.infoView.setText(room.getDes());
  }
}
