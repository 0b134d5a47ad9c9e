/*
 * Shows a VIP recommendation strip: a header with a more link and a horizontal row filled from the
 * network, not from bound data. initView wires the more link and calls onRefresh. onRefresh
 * requests the first page of up to five dramas for the VIP ID list in ConfigIndexVipRecommend. On
 * success it rebuilds the row with one ItemViewHolder per drama. Tapping an item opens its detail
 * page, and tapping more opens the filter screen with the vodLock parameter.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexVipRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.MovieImageView;

import java.util.HashMap;

/**
 * <p>
 * vip专区推荐列表
 *
 */

public class VipsHorizontalCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface
{
    private ViewHolder viewHolder;

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onClick(View v)
    {
        // Only the more link reacts; it passes 2 and a map with vodLock set to the string "true".
        if (v.getId() == R.id.tv_more) {
            HashMap<String, String> params = new HashMap<>();
            params.put("vodLock", "true");
            ActivityFilter.start(getContext(), 2, params);
        }
    }

    @Override public void onRefresh()
    {
        // A raw HashMap lets integer paging values and the VIP ID list share one map: page 1 with
        // page size 5.
        HashMap params = new HashMap<>();
        params.put("page", 1);
        params.put("pagesize", 5);
        params.put("vodIds", ConfigIndexVipRecommend.load().getVipList());
        // The request sends the cache headers from BirdFormatUtils and is composed with the shared
        // ioMainTransformer.
        BirdApiService.getDataApi().getDramaList(params, BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.ioMainTransformer)
                .subscribe(new OnHttpStateListener<RespDrama>()
                {
                    @Override public void onSuccess(RespDrama respDrama)
                    {
                        // Views are touched only when the response, its data and its list are all
                        // non-null, so a partial response keeps the current row.
                        if (respDrama!= null && respDrama.getData() != null && respDrama.getData().getList() != null) {
                            // The old items are removed before the new ones are added; an empty
                            // but non-null list leaves the row empty.
                            viewHolder.contentLayout.removeAllViews();
                            for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                                // Each drama gets a newly inflated item view, added to the row
                                // before bind fills it.
                                ItemViewHolder holder = new ItemViewHolder(getContext());
                                viewHolder.contentLayout.addView(holder.itemView);
                                holder.bind(respDrama.getData().getList().get(i));
                            }
                        }
                    }

                    @Override public boolean onFail(Throwable e)
                    {
                        // A failure leaves the row as it is.
                        return true;
                    }
                });
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view)
    {
        viewHolder = new ViewHolder(view);
        viewHolder.moreView.setOnClickListener(this);
        // Loading starts as soon as the holder exists, which onSuccess needs, so each initView
        // sends one request.
        onRefresh();
    }

    /**
     * Bound data is ignored; content comes only from onRefresh.
     */
    @Override public void bindData(CardItemData item)
    {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_horizontal_card_impl;
    }

    static class ViewHolder {

        LinearLayout contentLayout;
        TextView moreView;

        ViewHolder(View view) {
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            moreView = (TextView) view.findViewById(R.id.tv_more);
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        }
    }

    /**
     * Wraps one inflated item view for the strip and opens that drama's detail page when tapped.
     */
    public static class ItemViewHolder implements View.OnClickListener
    {
        public View itemView;
        ImageView thumbView;
        MovieImageView thumbLayout;
        TextView nameView;
        TextView infoView;
        /**
         * Stays -1 until bind runs, so a tap before that passes -1.
         */
        private int dramaId = -1;

        public ItemViewHolder(Context context) {
            itemView = LayoutStyleUtils.inflate(context, R.layout.vips_horizontal_card_item);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            thumbLayout = (MovieImageView) itemView.findViewById(R.id.layout_thumb);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            itemView.setOnClickListener(this);
        }

        public void bind(DramaBean dramaBean)
        {
            // Without a cover image the thumbnail is not loaded and shows whatever the layout
            // defines.
            if (dramaBean.getCoverImage() != null) {
                BirdImageLoader.loadRoundedImage(thumbView, dramaBean.getCoverImage().getThumbnailPath());
            }

            // The ID is stored for onClick; the text and the thumbnail layout take the whole
            // DramaBean.
            dramaId = dramaBean.getId();
            infoView.setText(BirdFormatUtils.buildDramaInfo(dramaBean));
            nameView.setText(dramaBean.getName());
            thumbLayout.setDramaBean(dramaBean);
        }

        @Override public void onClick(View v)
        {
            PlayDetailActvity.start(v.getContext(), dramaId);
        }
    }
}
