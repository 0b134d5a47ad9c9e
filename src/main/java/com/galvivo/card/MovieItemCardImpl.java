/*
 * Renders one drama as a tile with a thumbnail, name and info line. A tap opens the play detail
 * page and a long press opens a quick info dialog. The layout comes from LayoutStyleUtils with the
 * horizontal flag passed to the base constructor, and the two subclasses replace it with fixed
 * layouts. bindData keeps the drama and an optional category from the card's extra; the category
 * is handed to the thumbnail view and sets its crop alignment.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

public class MovieItemCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    public ViewHolder viewHolder;
    private DramaBean drama;

    /**
     * Category from the card extra; it keeps the previous value when the new extra is not a
     * CateBean, and stays null until one arrives.
     */
    private ConfigCateList.CateBean cate;

    public MovieItemCardImpl(Context context) {
        // Defaults to the non-horizontal layout.
        this(context, false);
    }

    public MovieItemCardImpl(Context context, boolean horizontal) {
        super(context, horizontal);
    }

    @Override
    protected int getLayoutId() {
        return LayoutStyleUtils.resolveLayout(R.layout.vips_movie_card_impl, horizontal);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(CardItemData cardData) {
        // Null card data or a null payload returns early and leaves the previous drama bound.
        if (cardData == null || cardData.getData() == null) return;
        if (cardData.getExtra() instanceof ConfigCateList.CateBean) {
            cate = (ConfigCateList.CateBean) cardData.getExtra();
        }
        DramaBean bean = (DramaBean) cardData.getData();
        this.drama = bean;
        // With no cover, the image loader is not called, so the view keeps whatever image it
        // showed before.
        if (bean.getCoverImage() != null) {
            BirdImageLoader.loadRoundedImage(viewHolder.thumbView, bean.getCoverImage().getThumbnailPath());
        }
        viewHolder.infoView.setText(BirdFormatUtils.buildDramaInfo(bean));
        viewHolder.nameView.setText(bean.getName());
        viewHolder.thumbView.bindDramaBean(bean, cate);
        bean.getId();
        // Without a category the scale type is left as it was.
        if(cate != null) {
            // "上" = top, "下" = bottom; anything else crops centered
            String cover_alignment = cate.getCoverAlignment();
            if ("上".equals(cover_alignment)) {
                viewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_START);
            } else if ("下".equals(cover_alignment)) {
                viewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                viewHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Opens the detail page with the drama from the last successful bind; this is null if no
        // bind has succeeded yet.
        PlayDetailActvity.start(getContext(), drama);
    }

    static class ViewHolder {
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View view) {
            thumbView = view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            nameView = view.findViewById(com.galvivo.adv.R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.show(v.getContext(), drama);
        // Returning true consumes the long press, so the normal click does not fire
        // afterwards.
        return true;
    }
}
