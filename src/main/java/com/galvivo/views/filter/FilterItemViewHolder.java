/*
 * Shows one filter tag as a clickable item with a name and a cover image. Its selected state is
 * kept on the bound tag bean. bindData must run before any click or setViewSelected call, since
 * both read tagBean. A click clears every FilterItemViewHolder sibling under the same parent, sets
 * this item's state, and reports the bean to the listener.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RoundFrameLayout;

public class FilterItemViewHolder extends BaseLayout implements View.OnClickListener {
    private TextView   nameText;
    private ImageView  coverImage;
    private View       maskView;
    private RoundFrameLayout coverFrame;

    private ConfigIndexModels.TagListBean tagBean;
    private OnSelectedListener            selectedListener;

    @Override
    protected void initView(View parentView) {
        nameText = parentView.findViewById(R.id.tv_name);
        coverImage = parentView.findViewById(com.galvivo.bird.R.id.iv_cover);
        coverFrame = parentView.findViewById(com.galvivo.bird.R.id.cover_frame);
        maskView = parentView.findViewById(com.danzhudmx.android.R.id.view_mask);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Items with a negative sort index ignore clicks, and the listener is not called.
        if (tagBean.getSortIndex() < 0)
            return;

        // Requires the parent to be a ViewGroup. The loop also clears this item, because it is one
        // of the parent's children.
        for (int i = 0; i < ((ViewGroup)getParent()).getChildCount(); ++i) {
            View child = ((ViewGroup)getParent()).getChildAt(i);
            if (child instanceof FilterItemViewHolder)
                ((FilterItemViewHolder)child).setViewSelected(false);
        }

        setViewSelected(!tagBean.isSelected());
        // The listener is optional and gets the bean only after the views reflect the new state.
        if (selectedListener != null)
            selectedListener.onItemSelected(tagBean);
    }

    public interface OnSelectedListener {
        void onItemSelected(ConfigIndexModels.TagListBean tagBean);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * The flag is written to the bean first, so bindData can restore it with isSelected() when the
     * item is bound again. The cover, mask and name read selector state, and the text turns red or
     * grey.
     */
    public void setViewSelected(boolean isSelected) {
        tagBean.setSelected(isSelected);
        coverImage.setSelected(isSelected);
        maskView.setSelected(isSelected);
        nameText.setSelected(isSelected);
        nameText.setTextColor(getColor(isSelected ? com.galvivo.views.R.color.colorRed : com.galvivo.views.R.color.color_ff666666));
    }


    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.filter_item_view;
    }

    public FilterItemViewHolder(Context context) {
        super(context);
    }

    public FilterItemViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterItemViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(ConfigIndexModels.TagListBean tagBean) {
        this.tagBean = tagBean;
        nameText.setText(tagBean.getName());
        // Sort index 0 gets radius 30×density, an enabled mask and a default-icon placeholder. Any
        // other index gets 4×density and a rounded load. With density 2, the radii come to 60 px
        // and 8 px.
        if (tagBean.getSortIndex() == 0) {
            coverFrame.roundHelper.setRadii(30 * density, 30 * density, 30 * density, 30 * density);
            maskView.setEnabled(true);
            BirdImageLoader.loadImageWithPlaceholder(coverImage, tagBean.getCover(), com.galvivo.bird.R.mipmap.user_icon_default);
        } else {
            coverFrame.roundHelper.setRadii(4 * density, 4 * density, 4 * density, 4 * density);
            maskView.setEnabled(false);
            BirdImageLoader.loadRoundedImage(coverImage, tagBean.getCover());
        }

        // Reapplies the bean's stored selection to the newly bound views.
        setViewSelected(this.tagBean.isSelected());
    }

}
