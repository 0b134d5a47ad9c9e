/*
 * Shows one VIP carousel entry as a card with a rounded cover, a title and a description, and
 * opens a detail page when tapped. bindData parses the leading ID from the entry's comma-separated
 * item ID into position, and onClick passes that value to PlayDetailActvity.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.utils.BirdImageLoader;

/**
 * <p>
 * VIP专区推荐图
 *
 */

public class VipsCarouseImageCardImpl extends AbsCardItemView  implements View.OnClickListener
{
    private ViewHolder viewHolder;
    /**
     * Drama ID from the bound entry; it stays -1 until a bind parses one.
     */
    public int position = -1;

    public VipsCarouseImageCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view)
    {
        PlayDetailActvity.start(getContext(), position);
    }

    @Override
    protected void initView(View view)
    {
        viewHolder = new ViewHolder(view);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void bindData(CardItemData item)
    {
        // A null item, a null payload or an empty item ID returns before the click listener is set
        // in this bind.
        if (item == null || item.getData() == null) {
            return;
        }
        ConfigVipCarousel.ListBean bean = (ConfigVipCarousel.ListBean) item.getData();
        if (TextUtils.isEmpty(bean.getItemId())) {
            return;
        }

        try {
            // Only the first comma-separated ID is used: an item ID of "12,34" gives 12.
            position = Integer.parseInt(bean.getItemId().split(",")[0]);
            // A null cover URL skips loading, so the image view keeps its current content.
            if (bean.getCoverUrl() != null) {
                BirdImageLoader.loadRoundedImage(viewHolder.imageView, bean.getCoverUrl());
            }
            viewHolder.titleView.setText(bean.getTitle());
            viewHolder.descView.setText(bean.getDescription());
            // The listener is set last, so a parse failure skips it along with the cover and text
            // updates.
            setOnClickListener(this);
        } catch (Exception ex) {
            // A failure such as a non-numeric first ID is only printed, and position keeps its
            // previous value.
            ex.printStackTrace();
        }
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_carouse_image_view_impl;
    }

    static class ViewHolder {

        ImageView imageView;
        TextView titleView;
        TextView descView;

        ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_thumb);
            titleView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_des);
            LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.layout_title);
        }
    }
}
