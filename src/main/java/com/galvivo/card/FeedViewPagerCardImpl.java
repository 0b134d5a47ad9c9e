/*
 * Runs an auto-playing carousel filled from the ConfigIndexCarousel config, hiding the card when
 * that config is missing or empty. initView sets up the carousel with no indicator and with item
 * views of FeedCarouseImageCardImpl, widens the aspect rate on tablets and calls onRefresh.
 * onRefresh reloads the config and replaces the carousel data, so it can be called again to pick
 * up new entries. bindData does nothing.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.ArrayList;

/**
 * 轮播卡片
 */
@Deprecated
public class FeedViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {
    private ViewHolder viewHolder;
    private ConfigIndexCarousel carousel;

    public FeedViewPagerCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(CardItemData item) {

    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.carouselView.setShowIndicator(false);
        viewHolder.carouselView.setAutoPlay(true);
        viewHolder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                return new FeedCarouseImageCardImpl(getContext());
            }
        });
        // Tablets use rate 0.42 for the container. Other devices keep the layout's rate.
        if (DeviceCompatHelper.getInstance().isTablet())
            viewHolder.rectLayout.setmRate(0.42f);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        carousel = ConfigIndexCarousel.load();
        // A null config, null list or empty list hides the card. A later refresh that finds
        // entries makes it visible again.
        if (carousel == null || carousel.getList() == null || carousel.getList().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        ArrayList<Object> carouseList = new ArrayList<>();
        // Each entry is copied into an Object list for the carousel, and its cover is preloaded so
        // images are ready when slides come into view.
        for (int i = 0; i < carousel.getList().size(); i++) {
            carouseList.add(carousel.getList().get(i));
            ImageLoader.getInstance().preload(getContext(), carousel.getList().get(i).getCover());
        }
        // Slides advance every 10 * 1000 = 10000 ms.
        viewHolder.carouselView.setData(carouseList, 10 * 1000);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static class ViewHolder {
        InfiniteCarouseView carouselView;
        RectRelativeLayout rectLayout;

        ViewHolder(View view) {
            this.carouselView = (InfiniteCarouseView) view.findViewById(R.id.carouse_view);
            this.rectLayout = (RectRelativeLayout) view.findViewById(R.id.rect_layout);
        }
    }
}
