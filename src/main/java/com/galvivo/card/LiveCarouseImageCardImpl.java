/*
 * Carousel slide for live rooms. bindData loads a ConfigRoomCarousel.ListBean's cover into the
 * image and stores its room id string as the image's tag. A tap reads that tag back to open the
 * live room. The view tag is the only state passed from binding to clicking.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.R;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.net.data.ConfigRoomCarousel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;

/**
 * 轮播图卡片
 */

public class LiveCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {

  static class ViewHolder {

    ImageView thumbView;
    MovieImageView coverLayout;

    ViewHolder(View view) {
      thumbView = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
      coverLayout = (MovieImageView) view.findViewById(com.galvivo.bird.R.id.layout_thumb);
    }
  }

  private ViewHolder viewHolder;

  public LiveCarouseImageCardImpl(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return com.galvivo.bird.R.layout.carouse_image_view_impl;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
    viewHolder.thumbView.setOnClickListener(this);
  }

  public LiveCarouseImageCardImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LiveCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void bindData(CardItemData cardItemData) {
    // A null item or null data returns before any view changes, so the previous slide's image and
    // tag remain.
    if (cardItemData == null || cardItemData.getData() == null) return;
    ConfigRoomCarousel.ListBean listModel = (ConfigRoomCarousel.ListBean) cardItemData.getData();
    if (listModel == null) return;
    BirdImageLoader.loadImageWithPlaceholder(viewHolder.thumbView,
        listModel.getCover(), R.color.color_bg);
    viewHolder.thumbView.setTag(listModel.getRoomId());
    // Passing null leaves the cover view holding no drama for this slide.
    viewHolder.coverLayout.setDramaBean(null);
  }

  @Override public void onClick(View v) {
    Object obj = v.getTag();
    if (obj == null) return;
    String roomId = (String) obj;
    if (TextUtils.isEmpty(roomId)) return;
    try {
      // Only the first comma-separated part is used, so "123,456" opens room 123; a non-numeric
      // part throws NumberFormatException, which is caught and printed, and the tap then does
      // nothing.
      String[] strings = roomId.split(",");
      ActivityLive.startByRoomId(getContext(), Integer.parseInt(strings[0]));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
