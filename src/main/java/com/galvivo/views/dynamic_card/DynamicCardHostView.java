/*
 * Shows one page per topic from a topic config inside a pager host, and draws a short red
 * indicator line over the title strip. bindTopics builds a DynamicCardPagerView for each topic and
 * tags it with the topic's name and bean. It then hands the list to setPagerLayouts. onRefresh
 * forwards to every page built so far. While the title strip draws, onPagerDraw feeds the scroller
 * state to a PagerIndexHelper and passes this view as its callback. onBoundsComputed then receives
 * the bounds and draws the line there.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.R;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

public class DynamicCardHostView extends PagerHostLayout<DynamicCardTitleView> implements IRefreshInterface, PagerIndexHelper.OnCovertCallback {

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.dynamic_card_host_view;
    }


    public DynamicCardHostView(Context context) {
        super(context);
    }

    /**
     * The config is stored even when it is null. A null config or topic list returns before
     * pagerViews is replaced, so earlier pages stay and onRefresh still reaches them. An empty
     * list yields an empty page list.
     */
    public void bindTopics(ConfigIndexTopics topicConfig) {
        this.topicConfig = topicConfig;
        if (topicConfig == null || topicConfig.getTopicList() == null)
            return;

        pagerViews = new ArrayList<>();
        for (int i = 0; i < this.topicConfig.getTopicList().size(); ++i) {
            DynamicCardPagerView pagerView = new DynamicCardPagerView(getContext());
            ConfigIndexTopics.TopicListBean topicBean = this.topicConfig.getTopicList().get(i);
            // The tag's name becomes the tab text in DynamicCardTitleView. The bean becomes the
            // card data in DynamicCardPagerView.setPagerTag.
            pagerView.setPagerTag(new PagerTag(topicBean.getName(), topicBean));
            pagerViews.add(pagerView);
        }
        setPagerLayouts(pagerViews);
    }


    @Override
    protected void initView() {
        ViewHolder viewHolder = new ViewHolder(this);
        // onPagerDraw checks this helper for null, so draws before initView skip the indicator.
        indexHelper = new PagerIndexHelper();
    }

    static class ViewHolder {
        ViewHolder(View parentView) {
            HorizontalScrollView titleView = (HorizontalScrollView) parentView.findViewById(com.galvivo.adv.R.id.title_view);
            ViewPager viewPager = (ViewPager) parentView.findViewById(com.galvivo.adv.R.id.view_pager);

        }
    }

    private ConfigIndexTopics topicConfig;
    private ArrayList<DynamicCardPagerView> pagerViews;
    @Override
    public void onRefresh() {
        // Stays null until bindTopics runs with a non-null topic list.
        if (pagerViews == null)
            return;

        for (int i = 0; i < pagerViews.size(); ++i) {
            DynamicCardPagerView view = pagerViews.get(i);
            view.onRefresh();
        }
    }

    public DynamicCardHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicCardHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private PagerIndexHelper indexHelper;
    @Override
    public void onPagerDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas, int position, float offset, int offsetPixels) {
        // The superclass draws first, so the indicator line lands on top of the strip.
        super.onPagerDraw(pagerTitleScroller, canvas, position, offset, offsetPixels);
        if (indexHelper != null) {
            indexHelper.setScroller(pagerTitleScroller, canvas, position, offset);
            indexHelper.computeIndicatorBounds(this);
        }
    }


    private Paint linePaint;
    // Draws the indicator line centred within the computed title bounds.
    @Override
    public void onBoundsComputed(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint and dpUnit are built lazily on the first bounds callback and reused on later
        // frames.
        if (linePaint == null) {
            dpUnit = DensityUtil.dpToPx(1.0f);
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.colorRed));
            linePaint.setStrokeWidth(3 * dpUnit);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Example: left 100 and right 180 give a gap of 40 and startX 140. With dpUnit 3, the line
        // runs from x 116 to 164, at y top−9 to bottom−9, and is level only when top equals
        // bottom.
        int gap = (right - left) / 2;
        int startX = left + gap;
        canvas.drawLine(startX - 8 * dpUnit, top - 3 * dpUnit, startX + 8 * dpUnit, bottom - 3 * dpUnit, linePaint);
    }

}
