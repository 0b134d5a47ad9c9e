/*
 * Builds a vertical stack of topic tab views from the "config.index.topics.tabs" config list, one
 * DynamicCardHostView per entry, or hides the whole card when that config is absent. All work
 * happens once in initView: each entry's topic style and max lines are pushed down onto its child
 * topics, the entry is bound to a host view, and the view is added with a height from
 * createTabLayoutParams. bindData does nothing, so card data never changes what is shown.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.views.dynamic_card.DynamicCardHostView;

import java.util.List;

public class FeedIndexDynamicTabCardImpl extends AbsCardItemView {
    private List<ConfigIndexTopics> topicsList;
    private LinearLayout contentLayout;

    public FeedIndexDynamicTabCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicTabCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.simple_linear_layout;
    }

    @Override
    protected void initView(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        // A null result, which is the passed default, means no config and sends control to the
        // GONE branch; an empty list instead leaves the card visible but with no children.
        topicsList = GlobalConfig.getInstance().getConfig("config.index.topics.tabs",
                ConfigIndexTopics.class, null);
        if(topicsList!=null){
            // Clears any host views from an earlier initView so entries are not added twice.
            contentLayout.removeAllViews();
            for (int i=0;i<topicsList.size();i++){
                DynamicCardHostView hostView = new DynamicCardHostView(getContext());
                // Child topics inherit the parent entry's style and max lines before binding, so
                // the host view sees them on every topic; a null child list skips only this copy
                // and the entry is still bound and added.
                if(topicsList.get(i).getTopicList()!=null){
                    for (int j=0;j<topicsList.get(i).getTopicList().size();j++){
                        topicsList.get(i).getTopicList().get(j).setStyle(topicsList.get(i).getTopicStyle());
                        topicsList.get(i).getTopicList().get(j).setMaxLines(topicsList.get(i).getMaxLines());
                    }
                }
                hostView.bindTopics(topicsList.get(i));

                contentLayout.addView(hostView, createTabLayoutParams(topicsList.get(i)));
            }
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public void bindData(CardItemData item) {

    }

    // Tab height is derived from the screen width according to the topic style
    private LinearLayout.LayoutParams createTabLayoutParams(ConfigIndexTopics dynamicTab){
        // The height starts from the screen width in pixels and is cut to a third or a half, with
        // integer division, before scaling. Styles 0 to 2 multiply by the entry's max lines,
        // styles 3 to 6 ignore it, and any other style uses the full width. Example with a width
        // of 1080, style 0 and 2 max lines: 1080/3 = 360, then 360 * 2.03 * 2 = 1461.6, cast to
        // 1461.
        int h = ScreenUtils.getScreenWidth();
        float itemHeight;
        switch (dynamicTab.getTopicStyle()){
            case 0:
                h = h/3;
                itemHeight = h*2.03f * dynamicTab.getMaxLines();
                break;
            case 1:
                h = h/2;
                itemHeight = h*1.45f * dynamicTab.getMaxLines();
                break;
            case 2:
                h = h/2;
                itemHeight = h*1.05f * dynamicTab.getMaxLines();
                break;
            case 3:
                h = h/3;
                itemHeight = h*2.48f ;
                break;
            case 4:
                h = h/2;
                itemHeight = h*1.2f ;
                break;
            case 5:
                h = h/3;
                itemHeight = h*3.5f ;
                break;
            case 6:
                h = h/2;
                itemHeight = h*1.5f ;
                break;
            default:
                itemHeight = h;
                break;
        }
        // The cast drops the fraction. Style 4 at a width of 1080 gives 540 * 1.2 = 648.
        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int)itemHeight);
        return childParam;
    }
}
