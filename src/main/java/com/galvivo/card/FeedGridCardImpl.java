/*
 * Recommend-page grid of hot dramas that fills itself from the network instead of from bound data,
 * which is why bindData is empty. initView creates the holder and calls onRefresh, which requests
 * the first page of six dramas limited to the ids in the stored hot-list config. On success the
 * grid is emptied, and one ItemViewHolder is inflated, added and bound for each returned drama.
 * Each cell opens the play detail screen on tap and a quick info dialog on long press.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexHotRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐页，宫格列表
 */
public class FeedGridCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {

    public FeedGridCardImpl(Context context) {
        super(context);
    }

    public FeedGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A plain holder, not a view, for one grid cell: it inflates feed_grid_card_item itself and
     * owns the cell's click listeners.
     */
    static class ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

        MovieImageView thumb;

        TextView name;
        TextView info;

        private View root;

        private DramaBean drama;

        ItemViewHolder(Context context) {
            root = LayoutStyleUtils.inflate(context, R.layout.feed_grid_card_item);
            thumb = root.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            name = root.findViewById(com.galvivo.adv.R.id.tv_name);
            info = root.findViewById(R.id.tv_info);

            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        /**
         * Stays -1 until bind runs; bind overwrites it with the drama's id.
         */
        private int dramaId = -1;

        @Override
        public void onClick(View v) {
            PlayDetailActvity.start(root.getContext(),dramaId);
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes the whole DramaBean from the last bind, so the dialog shows that data.
            DialogQuickShowMovieInfo.show(v.getContext(),drama);
            // Returns true, so the long press is consumed and no normal click follows the dialog.
            return true;
        }

        public void bind(DramaBean drama){
            this.drama = drama;

            if(drama.getCoverImage() != null){
                BirdImageLoader.loadRoundedImage(thumb,drama.getCoverImage().getThumbnailPath());
            }

            // The info text comes from BirdFormatUtils.buildDramaInfo rather than being built
            // here.
            info.setText(BirdFormatUtils.buildDramaInfo(drama));
            name.setText(drama.getName());
            thumb.setDramaBean(drama);

            this.dramaId = drama.getId();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer drama id, which is unboxed to an int for the
        // call.
        PlayDetailActvity.start(getContext(), (Integer) v.getTag());

    }

    @Override
    public void onRefresh() {
        Map<String,Object> param = new HashMap<>();
        // Asks for page 1 with a page size of 6 on every refresh.
        param.put("page",1);
        param.put("pagesize",6);
        // Only the ids in the ConfigIndexHotRecommend hot list are requested, sent under vodIds.
        param.put("vodIds", ConfigIndexHotRecommend.load().getHotList());

        // Cache headers from BirdFormatUtils go with the request, and defaultTransformer is
        // applied before subscribing.
        BirdApiService.getDataApi().getDramaList(param, BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.defaultTransformer).subscribe(new OnHttpStateListener<RespDrama>() {
            @Override
            public void onSuccess(RespDrama respDrama) throws Throwable {
                // A response with no data or no list leaves the grid as it was.
                if(respDrama == null || respDrama.getData() == null || respDrama.getData().getList() == null){
                    return;
                }
                // The grid is cleared first, so a second refresh replaces the items.
                holder.gridLayout.removeAllViews();
                for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                    // Each refresh creates a new holder, and so a newly inflated cell, for every
                    // drama; cells are not reused.
                    ItemViewHolder tempHolder = new ItemViewHolder(getContext());
                    holder.gridLayout.addView(tempHolder.root);
                    tempHolder.bind(respDrama.getData().getList().get(i));
                }
            }
        });
    }

    @Override
    protected void initView(View root) {
        // holder must exist before onRefresh, because the success callback writes into
        // holder.gridLayout.
        holder = new ViewHolder(root);
        onRefresh();
    }


    static class ViewHolder {
        CustomGridView gridLayout;

        ViewHolder(View view) {
            TextView title = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            gridLayout = view.findViewById(R.id.grid_layout);
        }
    }

    /**
     * Assigned in initView and read by the network callback.
     */
    private ViewHolder holder;

    @Override
    public void bindData(CardItemData cardItemData) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_base_card_impl;
    }


}
