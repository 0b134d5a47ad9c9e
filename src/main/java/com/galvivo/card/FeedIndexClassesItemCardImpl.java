/*
 * One category tag cell: bindData stores the TagListBean, loads its cover as a rounded image when
 * one is set, and shows its name. A tap anywhere on the cell opens ActivityFilter in mode 3 with
 * the tag name passed as searchTag.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.danzhudmx.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.ActivityFilter;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;

import java.util.HashMap;
import java.util.Map;

public class FeedIndexClassesItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    ImageView thumb;

    TextView name;

    private ConfigIndexModels.TagListBean tagBean;

    public FeedIndexClassesItemCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> param = new HashMap<>();
        // bindData must run before a tap, since the name comes from the stored tag.
        param.put("searchTag", tagBean.getName());
        ActivityFilter.start(getContext(), 3, param);
    }


    @Override
    protected void initView(View root) {
        thumb = root.findViewById(R.id.iv_thumb);
        name = root.findViewById(com.galvivo.adv.R.id.tv_name);
        // The whole cell is the click target, not just the image.
        setOnClickListener(this);
    }

    public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardItemData cardItemData) {
        // Cast without a check, so the bound data must be a TagListBean.
        tagBean = (ConfigIndexModels.TagListBean) cardItemData.data;

        // With no cover the image view is not touched, and no placeholder is loaded here.
        if (tagBean.getCover() != null) {
            BirdImageLoader.loadRoundedImage(thumb, tagBean.getCover());
        }
        name.setText(tagBean.getName());
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.feed_index_classes_card_item;
    }
}
