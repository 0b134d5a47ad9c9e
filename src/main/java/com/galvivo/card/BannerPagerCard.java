/*
 * Hosts a looping, auto-playing image carousel sized from the screen width. initView sets the
 * carousel's page geometry once, based on the card mode and on whether the device is a tablet. It
 * also installs an adapter that builds one FeedCarouseImageCardImpl per item, using the rect
 * layout's rate. Data does not come through bindData: callers push banners with setBanners, which
 * also preloads each cover image.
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
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.utils.ViewUtils;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.ArrayList;

public class BannerPagerCard extends AbsCardItemView implements IRefreshInterface {

    static class ViewHolder {
        InfiniteCarouseView carousel;
        RectRelativeLayout rectLayout;

        ViewHolder(View v) {
            carousel = (InfiniteCarouseView) v.findViewById(R.id.carouse_view);
            rectLayout = (RectRelativeLayout) v.findViewById(R.id.rect_layout);
        }
    }

    private ViewHolder holder;

    public BannerPagerCard(Context context, boolean landscape) {
        super(context, landscape);
    }

    public BannerPagerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerPagerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View v) {
        holder = new ViewHolder(v);
        int width = ScreenUtils.getScreenWidth();
        boolean tablet = DeviceCompatHelper.getInstance().isTablet();
        // carousel proportions depend on the card mode and the device type
        if (!landscape) {
            if (tablet){
                float w = width;
                holder.rectLayout.setmRate(0.73f);
                ViewUtils.setHeight(holder.carousel, (int) (w * 0.7f));
                holder.carousel.setPageMargin((int)(-width/28f));
                holder.carousel.setPagePadding((int) (w / 4.2f));
                holder.carousel.setPageScale(0.84f);
            }else {
                holder.rectLayout.setmRate(1.05f);
                ViewUtils.setHeight(holder.carousel, (int) (width * 1.02));
                holder.carousel.setPageMargin((int)(-width/20f));
                holder.carousel.setPagePadding((int) (width / 9.7f));
                holder.carousel.setPageScale(0.84f);
            }
        } else {
            // On a landscape phone none of this geometry is set, so the carousel keeps whatever
            // sizes the layout gives it.
            if (tablet){
                holder.rectLayout.setmRate(0.5f);
                float w = width;
                ViewUtils.setHeight(holder.carousel, (int) (w * 0.47f));
                // Only this branch uses spacing, a value inherited from the base card, and its
                // margin is positive, unlike the portrait branches.
                holder.carousel.setPageMargin((int) (spacing * 1.2));
                holder.carousel.setPagePadding((int) (w / 10f));
            }
        }
        holder.carousel.setAutoPlay(true);
        holder.carousel.setLoopEnabled(true);
        holder.carousel.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData itemData) {
                // Each page view takes the rect layout's rate, so the pages follow the ratio
                // chosen above.
                return new FeedCarouseImageCardImpl(BannerPagerCard.this.getContext(),holder.rectLayout.getRate());
            }
        });
    }

    public void setBanners(ArrayList<ConfigIndexCarousel.ListBean> banners) {
        // A null or empty list hides the whole card; a later non-empty call does not make it
        // visible again.
        if (null == banners || banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Banners are copied into an Object list for setData, and each cover is preloaded as it is
        // added.
        ArrayList<Object> list = new ArrayList<>();
        for (ConfigIndexCarousel.ListBean banner : banners) {
            list.add(banner);
            ImageLoader.getInstance().preload(getContext(),banner.getCover());
        }
        holder.carousel.setData(list, 7000);
    }

    @Override
    public void bindData(CardItemData data) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    public void onRefresh() {
    }
}
