/*
 * Builds an auto-playing, looping carousel of VIP pages from ConfigVipCarousel and keeps a dot
 * indicator in step with it. initView wires up the adapter, which creates a
 * VipsCarouseImageCardImpl for each page and moves the dot on every bind, and then calls
 * onRefresh. onRefresh reloads the config and hides the card when there is nothing to show;
 * otherwise it preloads the cover images and hands the items to the carousel. bindData ignores its
 * argument, so the content comes only from the config.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.ChannelTabIndexView;

import java.util.ArrayList;

public class VipsViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {

    private ViewHolder holder;
    private ConfigVipCarousel carousel;

    @Override
    public void onRefresh() {
        // Every call replaces the stored config with a fresh load. While the card is hidden, the
        // carousel keeps the last list it was given.
        carousel= ConfigVipCarousel.loadConfig();
        // Null config, null list or an empty list all hide the card entirely; a later refresh
        // with items makes it visible again.
        if (carousel == null || carousel.getCarouselItems()==null || carousel.getCarouselItems().isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The items are copied into a new list, so the carousel does not share the config's
            // list. For example, with 3 items setData receives 3 entries and the indicator's max
            // index becomes 3.
            ArrayList list = new ArrayList<>();
            for (int k = 0; k < carousel.getCarouselItems().size(); k++) {
                list.add(carousel.getCarouselItems().get(k));
                // Cover images are preloaded while copying so pages show them without a fetch
                // delay.
                ImageLoader.getInstance().preload(getContext(),carousel.getCarouselItems().get(k).getCoverUrl());
            }
            // Uses holder, so this branch must not be reached before initView has created it.
            holder.carouselView.setData(list, 10000);
            holder.indexDotView.setMaxIndex(list.size());
        }
    }

    public VipsViewPagerCardImpl(Context context) {
        super(context);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.vips_view_pager_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        holder.carouselView.setAutoPlay(true);
        holder.carouselView.setLoopEnabled(true);
        holder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                VipsCarouseImageCardImpl vipsCarouseImageCardImpl = new VipsCarouseImageCardImpl(getContext());
                return vipsCarouseImageCardImpl;
            }

            @Override
            protected void bindItemView(View itemView, CardItemData data) {
                super.bindItemView(itemView, data);
                // The position of the page being bound decides which dot is highlighted.
                holder.indexDotView.setCurrentIndex(data.position);
            }
        });
        // Runs last, so the first load goes into a carousel whose adapter, auto-play and looping
        // are already set.
        onRefresh();
    }

    @Override
    public void bindData(CardItemData data) {

    }


    static class ViewHolder {
        InfiniteCarouseView carouselView;
        ChannelTabIndexView indexDotView;

        ViewHolder(View view) {
            carouselView = (InfiniteCarouseView) view.findViewById(R.id.carouse_view);
            indexDotView = (ChannelTabIndexView) view.findViewById(R.id.custom_index_view);
        }
    }
}
