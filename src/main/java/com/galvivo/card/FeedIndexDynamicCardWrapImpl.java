/*
 * Hosts a vertical stack of topic cards built from a ConfigIndexTopics entry in GlobalConfig,
 * found by the config key read from the view's XML attributes. initView reads configKey, so it
 * relies on initAttrs having run first. It then creates one FeedIndexDynamicCardImpl per topic,
 * gives each the key and registers this view as its data listener. Responses from any child are
 * passed on to this view's own listener, and refreshChildren makes every refreshable child request
 * its data.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.IRefreshInterface;

public class FeedIndexDynamicCardWrapImpl extends AbsCardItemView implements FeedIndexDynamicCardImpl.OnDynamicDataLoadListener {

    private ConfigIndexTopics config;

    private LinearLayout contentLayout;
    private String configKey;
    public FeedIndexDynamicCardImpl.OnDynamicDataLoadListener dataLoadListener;

    public FeedIndexDynamicCardWrapImpl(Context context) {
        super(context);
    }

    /**
     * Calls onRefresh on each direct child of the content layout that implements
     * IRefreshInterface. It does nothing until initView has found the layout.
     */
    public void refreshChildren() {
        if (contentLayout != null) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                if (contentLayout.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) contentLayout.getChildAt(i)).onRefresh();
                }
            }
        }

    }

    public void setOnDynamicDataLoadListener(FeedIndexDynamicCardImpl.OnDynamicDataLoadListener listener) {
        dataLoadListener = listener;
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // Views created in code have no attributes, so configKey stays null.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DynamicCard);
        // Index 0 is the first attribute declared in the DynamicCard styleable.
        configKey = typedArray.getString(0);
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View rootView) {
        contentLayout = rootView.findViewById(com.galvivo.adv.R.id.layout_content);

        config = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);

        // The layout is cleared before filling, so running initView again does not duplicate
        // cards. With no config or no topic list, the layout stays empty.
        contentLayout.removeAllViews();

        if (config == null || config.getTopicList() == null) return;

        for (int i = 0; i < config.getTopicList().size(); i++) {
            FeedIndexDynamicCardImpl dynamicCard = new FeedIndexDynamicCardImpl(getContext());
            // The key is passed on so the child's "more" links open the topic list by key.
            dynamicCard.setConfigKey(configKey);
            dynamicCard.bindData(new CardItemData(config.getTopicList().get(i)));

            dynamicCard.setOnDynamicDataLoadListener(this);
            contentLayout.addView(dynamicCard);
        }


    }

    /**
     * Left empty because the content comes from the config lookup in initView, not from bound
     * data.
     */
    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    public void onDataLoaded(RespDrama drama) {
        if (dataLoadListener != null) {
            dataLoadListener.onDataLoaded(drama);
        }
    }
}
