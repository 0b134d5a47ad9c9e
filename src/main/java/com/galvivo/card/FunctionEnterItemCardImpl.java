/*
 * Entry card for one app function described by a HomeTabs item. It shows the function's name and
 * description plus an icon chosen by tag, and a tap opens the matching fragment class in
 * CommonFragmentActivity. The tabs field is set in bindData and read in onClick.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.net.data.HomeTabs;

/**
 * 功能入口
 */
public class FunctionEnterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

  static class ViewHolder {

    TextView nameView;
    TextView desView;
    ImageView iconView;

    ViewHolder(View view) {
      iconView = (ImageView) view.findViewById(R.id.iv_icon);
      nameView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_name);
      desView = (TextView) view.findViewById(com.galvivo.adv.R.id.tv_des);
    }
  }

  private ViewHolder viewHolder;
  private HomeTabs tabs;

  public FunctionEnterItemCardImpl(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.function_enter_item_card_impl;
  }

  @Override protected void initView(View contentView) {
    viewHolder = new ViewHolder(contentView);
    setOnClickListener(this);
  }

  @Override public void bindData(CardItemData cardItemData) {
    tabs = (HomeTabs) cardItemData.getData();
    viewHolder.nameView.setText(tabs.getTabName());
    viewHolder.desView.setText(tabs.getDescription());
    // The icon comes from TabHelper's mapping of the tab tag to a drawable resource.
    viewHolder.iconView.setImageResource(TabHelper.getIconRes(tabs.getTag()));
  }

  @Override public void onClick(View v) {
    // A fragment is built from tag, plugin and view, and only its class is passed on to
    // CommonFragmentActivity.start.
    Class clazz = TabHelper.createFragment(tabs.getTag(),
        tabs.getPlugin(), tabs.getView()).getClass();
    CommonFragmentActivity.start(getContext(), clazz);
  }
}
