/*
 * Shows a list of dramas as a looping, auto-playing carousel of movie cards. initView installs an
 * adapter whose item views are portrait or horizontal cards depending on cardStyle, so
 * setCardStyle must be called before any items are created. bindData also reads cardStyle to size
 * the carousel from the screen width, then hands the dramas to the carousel and preloads their
 * covers.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.utils.ViewUtils;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;
import java.util.List;

public class FeedIndexDynamicItemViewCard4 extends AbsCardItemView {

    static class ViewHolder {
        InfiniteCarouseView carouselView;


        ViewHolder(View rootView) {
            carouselView = rootView.findViewById(R.id.carouse_view);
        }
    }


    private ViewHolder holder;
    /**
     * False gives portrait cards and true gives horizontal ones. It is read each time an item view
     * is created and each time bindData runs.
     */
    private boolean cardStyle = false;

    public FeedIndexDynamicItemViewCard4(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_dynamic_view_pager_card_impl;
    }


    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View rootView) {
        holder = new ViewHolder(rootView);
        holder.carouselView.setLoopEnabled(true);
        holder.carouselView.setAutoPlay(true);
        holder.carouselView.getViewPager().setScrollDuration(400);
        holder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                // Each carousel card hides its info line, disables its thumbnail, and centers its
                // name at text size 14.
                MovieItemCardImpl table;
                if(cardStyle){
                    table = new MovieItemCardOfHorizonImpl(FeedIndexDynamicItemViewCard4.this.getContext());
                }else{
                    table = new MovieItemCardOfPortraitImpl(FeedIndexDynamicItemViewCard4.this.getContext());
                }
                table.viewHolder.infoView.setVisibility(GONE);
                table.viewHolder.thumbView.setDisableAll(true);
                table.viewHolder.nameView.setGravity(Gravity.CENTER);
                table.viewHolder.nameView.setTextSize(14);
                return table;
            }
        });
    }

    @Override
    public void bindData(CardItemData data) {

        //根据屏幕宽度设置
        int width = ScreenUtils.getScreenWidth();
        // Sizes scale with the screen width. For a width of 1080, portrait cards give height
        // (int)(1080 * 0.655) = 707, margin (int)(-1080 / 29.2) = -36 and padding (int)(1080 /
        // 3.25) = 332.
        if (!cardStyle) {
            ViewUtils.setHeight(holder.carouselView, ( int) (width * 0.655f));
            holder.carouselView.setPageMargin((int) (-width / 29.2f));
            holder.carouselView.setPagePadding(( int) (width/3.25f));
            holder.carouselView.setPageScale(0.84f);
        } else {
            ViewUtils.setHeight(holder.carouselView, ( int) (width * 0.425f));
            holder.carouselView.setPageMargin( (int) (-width / 24f));
            holder.carouselView.setPagePadding((int) (width/4.6f));
            holder.carouselView.setPageScale(0.85f);
        }


        // The data must hold a List of DramaBean.
        List<DramaBean> list = (List<DramaBean>) data.getData();
        ArrayList<Object> arrayList = new ArrayList<>();
        // Copies each drama into an Object list for the carousel and preloads the cover of each
        // drama that has one.
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
            if (list.get(i).getCoverImage() != null) {
                ImageLoader.getInstance().preload(getContext(), list.get(i).getCoverImage().getThumbnailPath());
            }
        }
        holder.carouselView.setData(arrayList, -1);
        holder.carouselView.setShowIndicator(false);
    }
}
