/*
 * Carousel banner card for the recommend page. bindData loads the item's cover with a corner size
 * and placeholder, sets the title and description, and stores the ListBean as the image's tag.
 * Tapping the image reads that tag back and opens its link through SchemaCenter; an item with an
 * empty link does nothing. An optional aspect rate is passed to the RectRelativeLayout that wraps
 * the banner.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.SchemaCenter;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * 推荐页轮播图
 */
public class FeedCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;

    /**
     * Aspect rate for the layout; stays 0 unless the rate constructor was used, and is applied
     * in initView and again by the rate constructor once it is stored.
     */
    private float rate;

    public FeedCarouseImageCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The bound item travels on the image view's tag, so the click needs no field of its own;
        // a view without a ListBean tag is ignored.
        Object tag = v.getTag();
        if (tag instanceof ConfigIndexCarousel.ListBean) {
            String h5 = ((ConfigIndexCarousel.ListBean)tag).getLink();
            if(TextUtils.isEmpty(h5)) return;
            SchemaCenter.openSchema(getContext(),h5);
        }
    }

    public FeedCarouseImageCardImpl(Context context, float rate) {
        super(context);
        this.rate = rate;
        // This uses holder, so initView must already have run; the rate it applied there was still
        // 0.
        holder.rectLayout.setmRate(rate);
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        // Only the image is clickable; taps on the title or description do nothing.
        holder.thumb.setOnClickListener(this);
        holder.rectLayout.setmRate(rate);
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardItemData cardItemData) {
        if(cardItemData == null || cardItemData.getData() == null)return;

        ConfigIndexCarousel.ListBean item = (ConfigIndexCarousel.ListBean) cardItemData.getData();

        if(item == null) return;

        // The third argument is the banner_corner dimension cast to whole pixels, which drops any
        // fraction.
        BirdImageLoader.loadImageWithPlaceholderAndSize(holder.thumb,item.getCover(),(int)getResources().getDimension(R.dimen.banner_corner),
                R.drawable.default_cover_bg);
        // Rebinding replaces the tag, so a click opens the link of the item currently shown.
        holder.thumb.setTag(item);

        holder.name.setText(item.getTitle());
        holder.des.setText(item.getDes());

    }

    static class ViewHolder {
        RectRelativeLayout rectLayout;
        ImageView thumb;
        TextView name;
        TextView des;

        ViewHolder(View view) {
            thumb = (ImageView)view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            rectLayout = view.findViewById(R.id.rect_layout);
            name = view.findViewById(R.id.tv_movie_name);
            des = view.findViewById(R.id.tv_movie_des);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.carouse_image_view_impl;
    }

}
