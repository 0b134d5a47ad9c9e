/*
 * Header card of the invite screen that shows a reward total in a RollingNumberTextView; the
 * card's data holds that total as a boxed Float.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.views.widgets.RollingNumberTextView;

public class InviteTitleCardImpl extends AbsCardItemView {

  static class ViewHolder {

    TextView nameView;
    RollingNumberTextView rollingNumberView;

    ViewHolder(View view) {
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      rollingNumberView = (RollingNumberTextView) view.findViewById(R.id.tv_reward);
    }
  }

  private ViewHolder viewHolder;

  public InviteTitleCardImpl(Context context) {
    super(context);
  }

  public InviteTitleCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.invite_title_card_impl;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
  }

  public InviteTitleCardImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void bindData(CardItemData cardItemData) {
    // Only a null item is skipped; data itself must be a non-null Float, because the cast and
    // unboxing throw otherwise.
    if (cardItemData == null) return;
    float value = (Float) cardItemData.data;
    // The second argument is true on every bind, and its effect is defined by
    // RollingNumberTextView.
    viewHolder.rollingNumberView.setNumber(value, true);
  }
}
