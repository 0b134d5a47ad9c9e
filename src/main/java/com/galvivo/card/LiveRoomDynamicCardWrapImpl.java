/*
 * Builds a vertical stack of LiveRoomDynamicCardImpl cards, one for each open topic in a
 * ConfigIndexTopics config looked up by a key from XML attributes. initAttrs sets configKey, and
 * initView then uses it to fetch the config and to create, bind and add the children.
 * refreshChildren lets a host re-run onRefresh on each child that supports it.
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
import com.galvivo.utils.IRefreshInterface;

public class LiveRoomDynamicCardWrapImpl extends AbsCardItemView
{

    /**
     * Read from the DynamicCard styleable; stays null when the view is created from code.
     */
    private String configKey;
    private LinearLayout contentLayout;
    private ConfigIndexTopics config;

    public LiveRoomDynamicCardWrapImpl(Context context)
    {
        super(context);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.simple_linear_layout;
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);

        // Views created from code pass no attributes, leaving configKey null for the lookup in
        // initView.
        if (attrs == null) {
            return;
        }

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DynamicCard);
        // Index 0 is the first attribute of the DynamicCard styleable; TypedArray returns null
        // when it is not set.
        configKey = typedArray.getString(0);
    }

    @Override
    protected void initView(View contentView) {

        contentLayout = contentView.findViewById(com.galvivo.adv.R.id.layout_content);

        // The lookup may yield null, which the check below treats as no topics.
        config = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);

        // Clears earlier children so a repeated initView does not stack duplicate cards.
        contentLayout.removeAllViews();
        if (config != null && config.getTopicList() != null) {
            for (int i=0; i<config.getTopicList().size(); i++) {
                // Closed topics get no card; each open one is bound at once, which sets its title,
                // page size and visibility.
                if (config.getTopicList().get(i).isOpen()) {
                    LiveRoomDynamicCardImpl impl = new LiveRoomDynamicCardImpl(getContext());
                    impl.setConfigKey(configKey);
                    impl.bindData(new CardItemData(config.getTopicList().get(i)));
                    contentLayout.addView(impl);
                }
            }
        }
    }

    @Override
    public void bindData(CardItemData data)
    {

    }

    public void refreshChildren()
    {
        // Nothing to refresh before initView has found the layout.
        if (contentLayout == null) {
            return;
        }

        for (int i=0; i<contentLayout.getChildCount(); i++) {
            // Only children implementing IRefreshInterface are touched; for live room cards this
            // re-requests their current page.
            if (contentLayout.getChildAt(i) instanceof IRefreshInterface) {
                ((IRefreshInterface)contentLayout.getChildAt(i)).onRefresh();
            }
        }
    }
}
