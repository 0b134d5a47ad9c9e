/*
 * One actor cell: bindData stores the TagListBean and shows its name with its cover image, or a
 * padded default icon when there is no cover. A tap opens ActivityFilter in mode 4 with the name
 * as searchActor. A tag whose sortIndex is -1 instead opens ActivityTagsAndActors with 0.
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
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;

import java.util.HashMap;
import java.util.Map;

public class FeedIndexActorsItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    ImageView thumb;

    TextView name;

    private ConfigIndexModels.TagListBean tagBean;

    public FeedIndexActorsItemCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // -1 marks the more item built by FeedIndexActorsCardImpl, whose name is a label rather
        // than an actor.
        if (tagBean.getSortIndex() == -1) {
            ActivityTagsAndActors.start(getContext(), 0);
            return;
        }
        Map<String, String> param = new HashMap<>();
        // The actor's display name is used as the search value.
        param.put("searchActor", tagBean.getName());
        ActivityFilter.start(getContext(), 4, param);
    }


    @Override
    protected void initView(View root) {
        thumb = root.findViewById(R.id.iv_thumb);
        name = root.findViewById(com.galvivo.adv.R.id.tv_name);
        // The whole cell is the click target, not just the image.
        setOnClickListener(this);
    }

    public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardItemData cardItemData) {
        // Cast without a check, so the bound data must be a TagListBean.
        tagBean = (ConfigIndexModels.TagListBean) cardItemData.data;

        if (tagBean.getCover() != null) {
            // Clears padding that an earlier bind without a cover may have set.
            thumb.setPadding(0, 0, 0, 0);
            // The user_icon_default mipmap is the placeholder while the cover loads.
            BirdImageLoader.loadImageWithPlaceholder(thumb, tagBean.getCover(),com.galvivo.bird.R.mipmap.user_icon_default);
        } else {
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Adds padding of ten times dp on every side, and FIT_CENTER fits the default icon
            // inside the padded area.
            thumb.setPadding(dp * 10, dp * 10, dp * 10, dp * 10);
            BirdImageLoader.loadImageResource(thumb,com.galvivo.bird.R.drawable.user_icon_default);
        }
        name.setText(tagBean.getName());
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.feed_index_actors_card_item;
    }
}
