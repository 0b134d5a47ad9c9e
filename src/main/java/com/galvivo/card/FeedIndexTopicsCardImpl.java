/*
 * Displays a single topic entry from card data, showing its name, description, cover and the
 * number of comma-separated entries in its list. Clicking the card opens the topic movie list
 * screen for that topic. bindData stores the topic in a field that onClick later reads, so a click
 * only has a topic to send after data has been bound.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.R;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.widgets.RectRelativeLayout;

public class FeedIndexTopicsCardImpl extends AbsCardItemView implements View.OnClickListener {private ViewHolder viewHolder;
    private ConfigIndexTopics.TopicListBean topic;

    public FeedIndexTopicsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexTopicsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexTopicsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.feed_index_topics_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData item) {
        // The card data must be a TopicListBean, or the cast throws.
        topic = (ConfigIndexTopics.TopicListBean) item.getData();
        viewHolder.titleText.setText(topic.getName());
        viewHolder.descText.setText(topic.getDes());

        // The count is the number of comma-separated parts with "部" appended, for example
        // "12,34,56" gives "3部". An empty or null list shows empty text.
        if (!TextUtils.isEmpty(topic.getList())) {
            viewHolder.countText.setText(topic.getList().split(",").length + "部");
        } else viewHolder.countText.setText("");

        BirdImageLoader.loadImageWithPlaceholder(viewHolder.cover,
                topic.getCover(), R.color.color_ff383838);

        // Tablets get a 20 title size. Other devices keep the layout's size.
        if(DeviceCompatHelper.getInstance().isTablet()){
            viewHolder.titleText.setTextSize(20);
        }
    }

    @Override
    public void onClick(View view) {
        // The bound bean itself is modified: its style becomes -1 before it is handed to the
        // launched screen.
        topic.setStyle(-1);
        ActivityTopicMovieList.launchWithTopic(getContext(), topic, topic.getName());
    }

    static class ViewHolder {
        ImageView cover;
        TextView titleText;
        TextView descText;
        TextView countText;

        ViewHolder(View view) {
            this.cover = (ImageView) view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            RectRelativeLayout imageLayout = (RectRelativeLayout) view.findViewById(R.id.layout_wrapper);
            this.titleText = (TextView) view.findViewById(R.id.tv_name);
            this.descText = (TextView) view.findViewById(R.id.tv_des);
            this.countText = (TextView) view.findViewById(com.galvivo.bird.R.id.tv_count);
        }
    }
}
