/*
 * Shows an auto-playing carousel without indicators, filled with entries from
 * ConfigRoomCarousel.load. initView installs an adapter that creates a LiveCarouseImageCardImpl
 * for each item, then calls onRefresh. onRefresh reloads the config, hides the card when there are
 * no entries, starts preloading each cover and hands the list to the carousel. bindData does
 * nothing, so the content comes only from the loaded config.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigRoomCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

public class LiveViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface
{

    private ViewHolder holder;
    private ConfigRoomCarousel carousel;


    public LiveViewPagerCardImpl(Context context)
    {
        super(context);
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    protected void initView(View contentView)
    {
        holder = new ViewHolder(contentView);
        holder.carouselView.setShowIndicator(false);
        holder.carouselView.setAutoPlay(true);
        // createItemView ignores its data, so every slide uses the same view type.
        holder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter()
        {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                return new LiveCarouseImageCardImpl(LiveViewPagerCardImpl.this.getContext());
            }
        });

        // Fills the carousel right away, since bindData adds nothing here.
        onRefresh();
    }

    @Override
    public void bindData(CardItemData data)
    {

    }

    @Override
    public void onRefresh() {
        // The config is loaded afresh on each call instead of reusing the one from an earlier
        // refresh.
        carousel = ConfigRoomCarousel.load();
        if (carousel == null || carousel.getCarouselList() == null || carousel.getCarouselList().isEmpty()) {
            // Hidden while empty; shown again once a later refresh finds entries.
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Entries are copied into an Object list for setData, and each cover image is preloaded as
        // its entry is copied.
        ArrayList<Object> dataList = new ArrayList<>();
        for (int i=0; i<carousel.getCarouselList().size(); i++) {
            dataList.add(carousel.getCarouselList().get(i));
            ImageLoader.getInstance().preload(getContext(), carousel.getCarouselList().get(i).getCover());
        }

        holder.carouselView.setData(dataList, 10000);
    }

    static class ViewHolder
    {
        InfiniteCarouseView carouselView;

        ViewHolder(View contentView)
        {
            carouselView = contentView.findViewById(R.id.carouse_view);
        }
    }
}
