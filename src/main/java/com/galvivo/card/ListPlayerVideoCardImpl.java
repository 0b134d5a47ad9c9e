/*
 * Video list card that can host a floating player. bindData shows a DramaBean's cover, name and
 * HTML brief. Through IListFloatItemInterface the card exposes the first video's URI and its
 * thumbnail as the anchor. Clicks are debounced; the cover sends action 1001 and the bottom area
 * sends 1002 through dispatchAction with the drama, while a click on the card body sends nothing
 * but still restarts the debounce window.
 */
package com.galvivo.card;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.list_video.IListFloatItemInterface;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

public class ListPlayerVideoCardImpl extends AbsCardItemView
    implements View.OnClickListener, IListFloatItemInterface {

  private ViewHolder viewHolder;

  public ListPlayerVideoCardImpl(Context context) {
    super(context);
  }

  static class ViewHolder {

    ImageView thumbView;
    TextView nameView;
    TextView desView;
    LinearLayout bottomLayout;
    RectRelativeLayout wrapperLayout;

    ViewHolder(View view) {
      thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
      wrapperLayout = (RectRelativeLayout) view.findViewById(com.galvivo.adv.R.id.layout_wrapper);
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      desView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_des);
      bottomLayout = (LinearLayout) view.findViewById(com.galvivo.bird.R.id.layout_bottom);
    }
  }

  public ListPlayerVideoCardImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ListPlayerVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return com.galvivo.bird.R.layout.list_player_video_card_impl;
  }

  @Override protected void initView(View contentView) {
    contentView.setOnClickListener(this);
    // The holder searches from this card view rather than contentView, so ids resolve anywhere in
    // the card.
    viewHolder = new ViewHolder(this);
    viewHolder.thumbView.setOnClickListener(this);
    viewHolder.bottomLayout.setOnClickListener(this);
  }

  /**
   * Set by bindData and used by onClick and both float methods, so all three need a bind first.
   */
  private DramaBean drama;

  @Override public void bindData(CardItemData cardItemData) {
    drama = (DramaBean) cardItemData.data;
    viewHolder.nameView.setText(cardItemData.data + "");

    if (drama.getCoverImage() != null) {
      BirdImageLoader.loadRoundedImage(viewHolder.thumbView,
          drama.getCoverImage().getThumbnailPath());
    }
    viewHolder.nameView.setText(drama.getName());
    // Spaces are stripped from the brief before it is parsed as HTML; a null brief shows as empty.
    String brief = drama.getBrief();
    viewHolder.desView.setText(brief == null ? "" : Html.fromHtml(brief.replace(" ", "")));

    drama.getId();
  }

  /**
   * Time in milliseconds of the last accepted click, shared by every clickable part of the card.
   */
  private long lastClickTime;

  @Override public void onClick(View v) {
    // ignore rapid repeated clicks
    if (System.currentTimeMillis() - lastClickTime < 200) return;
    // Only accepted clicks move the window: if the last accepted click was at 1000 ms, a tap at
    // 1150 ms is dropped and one at 1250 ms goes through.
    lastClickTime = System.currentTimeMillis();
    // The two ids come from different R classes and are checked separately; any other id
    // dispatches nothing.
    if (v.getId() == R.id.iv_thumb) {
      dispatchAction(1001, drama);
    }
    if (v.getId() == com.galvivo.bird.R.id.layout_bottom) {
      dispatchAction(1002, drama);
    }
  }

  @Override public Uri getFloatPlayUri() {
    // Without videos, whether the list is null or empty, the card returns null and offers no float
    // URI; otherwise the first video's path is parsed.
    if (drama.getVideos() == null || drama.getVideos().isEmpty()) return null;
    return Uri.parse(drama.getVideos().get(0).getPath());
  }

  @Override public View getFloatAnchorView() {
    // The thumbnail is the view the floating player is anchored to.
    return viewHolder.thumbView;
  }
}
