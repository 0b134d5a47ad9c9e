/*
 * Tab title that takes half the measured width and shows a page name above a formatted head count.
 * onSetPagerTag fills both texts from the tag, reading its String[] and parsing index 1 as an int.
 * onPageSelected colours both texts red for the selected page and grey for the others. initView
 * must run before either method, because both use the holder.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class InviteTitleView extends PagerTitleView {

    static class ViewHolder {

        TextView countText;

        TextView nameText;

        ViewHolder(View view) {
            countText = view.findViewById(com.galvivo.bird.R.id.tv_info);
            nameText = view.findViewById(R.id.tv_name);
        }
    }

    private ViewHolder mViewHolder;

    public InviteTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.invite_title_view;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public float getMeasureWidthPercent() {
        return 0.5f;
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.nameText.setText(tag.name);
        // parseInt throws NumberFormatException for a non-numeric count. FragmentInviteHost builds
        // the count with String.valueOf(int), so its tags always parse. The formatted value is
        // followed by "人".
        mViewHolder.countText.setText(StringUtils.formatCount(Integer.parseInt(((String[]) tag.obj)[1])) + "人");
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag tag) {
        // selected is a boxed Boolean, so a null value throws when it is unboxed here.
        if (selected) {
            mViewHolder.nameText.setTextColor(getResources().getColor(R.color.colorRed));
            mViewHolder.countText.setTextColor(getResources().getColor(R.color.colorRed));
        } else {
            mViewHolder.countText.setTextColor(getResources().getColor(R.color.color_ff666666));
            mViewHolder.nameText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

}
