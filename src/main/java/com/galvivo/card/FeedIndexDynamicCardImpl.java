/*
 * Renders one feed topic as a card whose body depends on the topic's style and on whether the
 * device is a tablet, then fills it with a page of dramas fetched by their ids. bindData picks the
 * layout and the page size but loads nothing. onRefresh sends the request, and its success
 * callback branches on the same tablet check and style to the renderer that matches the views
 * bindData built. The fields page, pageSize, loading and drama carry state from one request to the
 * next, and the refresh button moves page forward for the next call. Each usable response is also
 * handed to an optional OnDynamicDataLoadListener.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;

public class FeedIndexDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {


    /**
     * Called with each response that has a non-null list, before the card renders it.
     */
    public interface OnDynamicDataLoadListener {
        void onDataLoaded(RespDrama drama);
    }

    /**
     * Number of dramas asked for per request. It stays 6 until bindData works it out from the
     * style and the topic's max lines.
     */
    private int pageSize = 6;
    /**
     * One-based page index sent with each request. onRefresh sets it back to 1 once it passes the
     * last page.
     */
    private int page = 1;
    /**
     * True while a request is in flight, so refresh clicks are ignored until a callback clears it.
     */
    private boolean loading = false;
    /**
     * Last response received. While it has no usable data, each new request hides the card first.
     */
    private RespDrama drama = null;

    /**
     * Horizontal row of movie items, created only for styles 3 and 4.
     */
    private LinearLayout container;

    /**
     * Carousel body, created only for styles 5 and 6.
     */
    private FeedIndexDynamicItemViewCard4 carouselCard;

    /**
     * Holds the card's header views, looked up once from its layout.
     */
    static class ViewHolder {
        TextView titleView;
        TextView moreText;
        TextView moreText2;
        TextView refreshText;
        FrameLayout wrapperLayout;

        ViewHolder(View view) {
            titleView = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            moreText = view.findViewById(R.id.tv_more);
            moreText2 = view.findViewById(R.id.tv_more_2);
            refreshText = view.findViewById(R.id.tv_refresh);
            wrapperLayout = view.findViewById(com.galvivo.adv.R.id.layout_wrapper);
        }
    }


    private CustomGridView gridView;
    private ViewHolder viewHolder;
    /**
     * Topic set by bindData. It is null until then, and both requests and clicks read it.
     */
    private ConfigIndexTopics.TopicListBean topicBean;
    public OnDynamicDataLoadListener dataLoadListener;

    //DynamicCard 标签中的 config
    private String configKey;

    public FeedIndexDynamicCardImpl(Context context) {
        super(context);
    }

    public FeedIndexDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_dynamic_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        viewHolder.moreText.setText("查看更多");
        viewHolder.moreText2.setText("查看更多");
        viewHolder.moreText.setOnClickListener(this);
        viewHolder.moreText2.setOnClickListener(this);
        viewHolder.refreshText.setOnClickListener(this);
        // Asks for a first page if a topic is already bound. Otherwise the call returns at once
        // and sends no request.
        this.onRefresh();
    }

    @Override
    public void bindData(CardItemData data) {
        // The data must hold a ConfigIndexTopics.TopicListBean, whose list is a comma-separated
        // string of ids.
        topicBean = (ConfigIndexTopics.TopicListBean) data.getData();

        // A topic with no ids is hidden and gets no body.
        if (topicBean == null || topicBean.getList() == null || topicBean.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        viewHolder.titleView.setText(topicBean.getName());

        // Tablets always get a grid, whatever the style. The column count comes from the wide span
        // count, while pageSize is the grid span count times the topic's max lines.
        if (DeviceCompatHelper.getInstance().isTablet()) {
            gridView = new CustomGridView(getContext());
            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);
            gridView.setGridRate(GCDefaultConst.isHorizontalStyle() ? 1 : 1.9f);
            gridView.setRawCount(DeviceCompatHelper.getInstance().getWideSpanCount());
            pageSize = DeviceCompatHelper.getInstance().getGridSpanCount() * topicBean.getMaxLines();
            viewHolder.wrapperLayout.addView(gridView);

            setMoreStyle(false);
        } else {
            switch (topicBean.getStyle()) {
                case 0:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.8f);
                    gridView.setRawCount(3);
                    pageSize = 3 * topicBean.getMaxLines();
                    viewHolder.wrapperLayout.addView(gridView);

                    setMoreStyle(false);
                    break;
                case 1:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.26f);
                    gridView.setRawCount(2);
                    pageSize = 2 * topicBean.getMaxLines();
                    viewHolder.wrapperLayout.addView(gridView);

                    setMoreStyle(false);
                    break;
                case 2:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(0.82f);
                    gridView.setRawCount(2);
                    pageSize = 2 * topicBean.getMaxLines();
                    viewHolder.wrapperLayout.addView(gridView);

                    setMoreStyle(false);
                    break;
                case 3:
                case 4: {
                    // Clipping is turned off on this card, on the row and on the scroll view, so
                    // content can draw outside each view's bounds, including the area reached by
                    // the negative side margins below.
                    setClipToPadding(false);
                    setClipChildren(false);
                    container = new LinearLayout(getContext());
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    container.setClipToPadding(false);
                    container.setClipChildren(false);
                    container.setPadding(dp * 14, 0, 0, 0);
                    HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
                    scrollView.setClipToPadding(false);
                    scrollView.setClipChildren(false);
                    scrollView.setHorizontalScrollBarEnabled(false);
                    scrollView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dp * -10, 0, dp * -10, 0);
                    viewHolder.wrapperLayout.addView(scrollView, layoutParams);

                    // The scrolling and carousel styles show only the second "more" link and no
                    // refresh button.
                    setMoreStyle(true);
                    break;
                }
                case 5:
                case 6: {
                    setClipToPadding(false);
                    setClipChildren(false);
                    // Style 6 gives horizontal cards inside the carousel; style 5 gives portrait
                    // ones.
                    carouselCard = new FeedIndexDynamicItemViewCard4(getContext());
                    carouselCard.setClipToPadding(false);
                    carouselCard.setClipChildren(false);
                    carouselCard.setCardStyle(topicBean.getStyle() == 6 );
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dp * -10, 0, dp * -10, 0);
                    viewHolder.wrapperLayout.addView(carouselCard, layoutParams);

                    setMoreStyle(true);
                    break;
                }
                // Styles not listed here are hidden.
                default: {
                    setVisibility(GONE);
                    return;
                }
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The refresh button asks for the next page. Both "more" links fall through and open the
        // full topic list, by config key when the wrapper has set one and by the topic itself
        // otherwise.
        if (v.getId() == R.id.tv_refresh) {
            //刷新操作
            if (loading) return;
            page++;
            onRefresh();
            return;
        }
        // 通过 Config Level
        if (!TextUtils.isEmpty(configKey)) {
            ActivityTopicMovieList.launchWithConfigKey(getContext(), configKey, topicBean.getName());
        } else {
            //通过 Config
            ActivityTopicMovieList.launchWithTopic(getContext(), topicBean, topicBean.getName());
        }
    }

    @Override
    public void onRefresh() {
        // There is nothing to request without a bound topic, some ids and a positive page size.
        if (topicBean == null) return;
        if (topicBean.getList() == null || topicBean.getList().isEmpty()) return;
        if (pageSize <= 0) return;

        HashMap<String, Object> params = new HashMap<>();
        if (topicBean.getList() != null) {
            // Counts the ids to get the number of pages by rounding up. For example, 7 ids with
            // pageSize 6 give 7/6 + 1 = 2 pages, so a page value of 3 is reset to 1.
            int size = topicBean.getList().split(",").length;
            // wrap back to the first page once past the last one
            if (page > (size / pageSize) + (size % pageSize == 0 ? 0 : 1))
                page = 1;
        } else {
            page = 1;
        }
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("vodIds", topicBean.getList());

        // Set before the request and cleared in both callbacks.
        loading = true;
        // Until a usable response has arrived, the card stays hidden while it waits, so an empty
        // body is never shown. After that, the old content stays visible while the next page
        // loads.
        if (drama == null || drama.getCode() != 200 || drama.getData() == null) {
            setVisibility(GONE);
        }

        BirdApiService.getDataApi().getDramaList(params, BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.ioToMain)
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama respDrama) throws Throwable {
                        // The response is kept even when it is unusable, so the next refresh hides
                        // the card again while it waits.
                        drama = respDrama;
                        loading = false;

                        // An empty response returns without rendering and leaves the card as it
                        // was, which may be hidden from the request step.
                        if (drama == null || drama.getData() == null || drama.getData().getList() == null) {
                            return;
                        }

                        if(dataLoadListener !=null){
                            dataLoadListener.onDataLoaded(drama);
                        }

                        // These branches must match the ones in bindData, because each renderer
                        // uses the view that branch created: gridView for tablets and styles 0 to
                        // 2, container for 3 and 4, and carouselCard for 5 and 6.
                        if (DeviceCompatHelper.getInstance().isTablet()) {
                            renderPadGrid(drama.getData());
                        } else {
                            switch (topicBean.getStyle()) {
                                case 0:
                                case 1:
                                case 2:
                                    renderCards(drama.getData());
                                    break;
                                case 3:
                                case 4:
                                    renderMovieItems(drama.getData());
                                    break;
                                case 5:
                                case 6:
                                    bindCarousel(drama);
                                    // Lays the card out again so the height the carousel set in
                                    // its own bindData takes effect.
                                    requestLayout();
                                    break;
                                default:
                                    break;
                            }
                        }

                        setVisibility(VISIBLE);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // A failed request hides the card and lets refresh run again.
                        setVisibility(GONE);
                        loading = false;
                        return true;
                    }
                });

    }


    /**
     * Set by the wrapper, and read when a "more" link is clicked to decide how the topic list is
     * opened.
     */
    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    /**
     * Passing true shows only the second "more" link. Passing false shows the first "more" link
     * and the refresh button.
     */
    protected void setMoreStyle(boolean more) {
        viewHolder.moreText.setVisibility(more ? GONE : VISIBLE);
        viewHolder.refreshText.setVisibility(more ? GONE : VISIBLE);
        viewHolder.moreText2.setVisibility(more ? VISIBLE : GONE);
    }

    public void setOnDynamicDataLoadListener(OnDynamicDataLoadListener listener ){
        dataLoadListener = listener;
    }

    /**
     * Rebuilds the horizontal row. Style 3 uses portrait items 140 dp wide and style 4 uses
     * horizontal items 170 dp wide, and each item is added to the row before it is bound.
     */
    private void renderMovieItems(RespDrama.DataBean dataBean) {
        container.removeAllViews();
        for (int i = 0; i < dataBean.getList().size(); i++) {
            MovieItemCardImpl table;
            if (topicBean.getStyle() == 3) {
                table = new MovieItemCardOfPortraitImpl(getContext());
            } else {
                table = new MovieItemCardOfHorizonImpl(getContext());
            }
            LinearLayout.LayoutParams layoutParams;
            if (topicBean.getStyle() == 3) {
                layoutParams = new LinearLayout.LayoutParams(dp * 140, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(dp * 170, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            container.addView(table, layoutParams);
            table.bindData(new CardItemData(dataBean.getList().get(i)));
        }
    }


    /**
     * Rebuilds the tablet grid and sets the column count again each time. The horizontal style
     * uses the horizontal pad cell; any other style uses the vertical one.
     */
    private void renderPadGrid(RespDrama.DataBean dataBean) {
        gridView.removeAllViews();
        gridView.setRawCount(DeviceCompatHelper.getInstance().getWideSpanCount());

        for (int i = 0; i < dataBean.getList().size(); i++) {
            AbsCardItemView table;
            table = GCDefaultConst.isHorizontalStyle() ? new FeedIndexDynamicItemViewCardForPadHor(getContext())
                    : new FeedIndexDynamicItemViewCardForPadVer(getContext());
            gridView.addView(table);
            table.bindData(new CardItemData(dataBean.getList().get(i)));
        }
    }


    /**
     * Passes the whole response to the carousel, wrapped in a CardItemData.
     */
    private void bindCarousel(RespDrama drama) {
        carouselCard.bindData(new CardItemData(drama));
    }

    /**
     * Rebuilds the phone grid using the cell class for style 0, 1 or 2, and falls back to style 0
     * cells for anything else.
     */
    private void renderCards(RespDrama.DataBean dataBean) {

        gridView.removeAllViews();

        for (int i = 0; i < dataBean.getList().size(); i++) {
            AbsCardItemView table;
            switch (topicBean.getStyle()) {
                case 0:
                    table = new FeedIndexDynamicItemViewCard0(getContext());
                    break;
                case 1:
                    table = new FeedIndexDynamicItemViewCard1(getContext());
                    break;
                case 2:
                    table = new FeedIndexDynamicItemViewCard2(getContext());
                    break;
                default:
                    table = new FeedIndexDynamicItemViewCard0(getContext());
                    break;
            }
            gridView.addView(table);
            table.bindData(new CardItemData(dataBean.getList().get(i)));
        }
    }

}
