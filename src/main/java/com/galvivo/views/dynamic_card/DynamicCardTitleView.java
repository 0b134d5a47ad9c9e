/*
 * Renders the tab title for one pager page. onSetPagerTag shows the tag's name. onPageSelected
 * restyles the text: red at full size when selected, grey at a smaller scale otherwise. Clipping
 * is turned off on nested groups during initView.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.utils.ViewUtils;
import com.galvivo.views.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class DynamicCardTitleView extends PagerTitleView {

    public DynamicCardTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.dynamic_card_title_view;
    }

    static class ViewHolder {
        ViewHolder(View parentView) {
            titleText = parentView.findViewById(com.galvivo.adv.R.id.tv_name);
        }

        TextView titleText;
    }

    private ViewHolder mViewHolder;

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
        // Clipping is disabled on every nested ViewGroup, so the scaled title text is not cut at
        // group edges.
        ViewUtils.traverseViews(this, vw -> {
            if (vw instanceof ViewGroup) {
                ((ViewGroup) vw).setClipChildren(false);
                ((ViewGroup) vw).setClipChildren(false);
            }
        });
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag pagerTag) {
        // isSelected is a boxed Boolean, so a null value throws when it is unboxed here.
        if (isSelected) {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.colorRed));
            mViewHolder.titleText.setScaleX(1);
            mViewHolder.titleText.setScaleY(1);
        } else {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_ff999999));
            // Scales unselected titles to 0.875, so 16sp text shows at the size of 14sp text.
            mViewHolder.titleText.setScaleX(0.875f);
            mViewHolder.titleText.setScaleY(0.875f);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        // The name comes from the topic name that DynamicCardHostView put into the tag.
        mViewHolder.titleText.setText(pagerTag.name);
    }
}
