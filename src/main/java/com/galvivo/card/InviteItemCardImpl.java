/*
 * Row in an invite-reward list. It binds a RespInviteList.ListBean into name, time and reward text
 * views, has no click handling, and keeps no state beyond its view holder.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.BirdFormatUtils;

public class InviteItemCardImpl extends AbsCardItemView {

  static class ViewHolder {

    TextView nameView;
    TextView timeView;
    TextView rewardView;

    ViewHolder(View view) {
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      timeView = (TextView) view.findViewById(R.id.tv_time);
      rewardView = (TextView) view.findViewById(R.id.tv_reward);
    }
  }

  private ViewHolder viewHolder;

  public InviteItemCardImpl(Context context) {
    super(context);
  }

  public InviteItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.invite_item_card_impl;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
  }

  public InviteItemCardImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void bindData(CardItemData cardItemData) {
    Object object = cardItemData.data;
    // Null data returns early, so a reused row keeps showing its previous values.
    if (object == null) return;
    RespInviteList.ListBean bean = (RespInviteList.ListBean) object;
    // The IP field fills the name slot; when it is null or empty, the row shows the invite-code
    // binding label instead.
    viewHolder.nameView.setText(TextUtils.isEmpty(bean.getIp()) ? "绑定邀请码" : bean.getIp());
    viewHolder.timeView.setText(BirdFormatUtils.formatTimestamp(bean.getCreateTime()));
    // The bounty is widened to double for BirdFormatUtils and shown as a plus sign, the formatted
    // number and the coin unit.
    viewHolder.rewardView.setText(
        "+" + BirdFormatUtils.formatNumber((double) bean.getBounty()) + "金币");
  }
}
