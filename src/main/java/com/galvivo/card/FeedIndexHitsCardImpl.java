/*
 * Shows a ranked grid of dramas fetched from the drama list API, with four tabs that choose the
 * sort field and a more button that opens a filter screen with the same sort. initView wires the
 * listeners, sizes the grid for horizontal or non-horizontal style, selects the tv_title_2 tab and
 * starts the first fetch. Each tab click sets orderBy, calls onRefresh and moves the highlight.
 * onRefresh rebuilds the grid children from the response, numbering ranks from one. The orderBy
 * field is the shared state read by onRefresh and by the more button.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.HashMap;
import java.util.Map;

public class FeedIndexHitsCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    private ViewHolder viewHolder;
    /**
     * The sort key sent as "orderBy" in each request and passed to the filter screen. It must be
     * one of the values the onClick branches assign.
     */
    private String orderBy = "vod_hits_day";

    public FeedIndexHitsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexHitsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexHitsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_hits_card;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.moreButton.setOnClickListener(this);
        viewHolder.tabDay.setOnClickListener(this);
        viewHolder.tabWeek.setOnClickListener(this);
        viewHolder.tabMonth.setOnClickListener(this);
        viewHolder.tabAll.setOnClickListener(this);
        // Horizontal style uses 2 per row with rate 0.8, otherwise 3 with rate 1.7. This matches
        // the page size of 4 or 6 that onRefresh requests, which gives two full rows either way.
        if (GCDefaultConst.isHorizontalStyle()) {
            viewHolder.gridView.setGridRate(0.8f);
            viewHolder.gridView.setRawCount(2);
        } else {
            viewHolder.gridView.setGridRate(1.7f);
            viewHolder.gridView.setRawCount(3);
        }
        // The default sort "vod_hits_day" belongs to the tv_title_2 view, which is held in
        // tabWeek. The highlight below must name that same view, or the selected tab and the shown
        // list will disagree.
        orderBy = "vod_hits_day";
        setTabSelected(viewHolder.tabWeek);
        // The first fetch happens here, after the listeners and the grid layout are set, so the
        // card loads without waiting for bindData.
        onRefresh();
    }

    @Override
    public void bindData(CardItemData item) {

    }

    @Override
    public void onClick(View view) {
        // Ids map to sort keys: tv_title_1 to "vod_hits", tv_title_2 to "vod_hits_day", tv_title_3
        // to "vod_hits_week" and tv_title_4 to "vod_hits_month". The casts hold only because those
        // four ids are the TextDrawableView tabs.
        if (view.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits";
            onRefresh();
            setTabSelected((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_day";
            onRefresh();
            setTabSelected((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_week";
            onRefresh();
            setTabSelected((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits_month";
            onRefresh();
            setTabSelected((TextDrawableView) view);
        } else if (view.getId() == R.id.tv_more) {
            // The current orderBy travels as an extra, so the full list opens with the sort of the
            // selected tab.
            Map<String, String> extra = new HashMap<>();
            extra.put("orderBy", orderBy);
            ActivityFilter.start(getContext(), 5, extra);
        }
    }

    @Override
    public void onRefresh() {
        // The loading state shows until either callback switches back to content.
        viewHolder.stateLayout.showLoading();
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("page", 1);
        // One page of 4 or 6 items sized to the grid, sorted by the current orderBy. The request
        // goes out with cache headers.
        requestParam.put("pagesize", GCDefaultConst.isHorizontalStyle() ? 4 : 6);
        requestParam.put("orderBy", orderBy);
        BirdApiService.getDataApi().getDramaList(requestParam, BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.ioToMain).subscribe(new OnHttpStateListener<RespDrama>() {
            @Override
            public void onSuccess(RespDrama respDrama) throws Throwable {
                // Content is shown before the null checks. A response with no data or list
                // therefore keeps the previous grid items instead of clearing them.
                viewHolder.stateLayout.showContent();
                if (respDrama != null && respDrama.getData() != null && respDrama.getData().getList() != null) {
                    viewHolder.gridView.clearItems();
                    for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                        // Each item gets a freshly inflated view, and rank i + 1 makes the first
                        // item rank 1.
                        ItemViewHolder item = new ItemViewHolder(getContext());
                        viewHolder.gridView.addView(item.itemView);
                        item.bind(respDrama.getData().getList().get(i), i + 1);
                    }
                }
            }

            @Override
            public boolean onFailure(Throwable th) {
                // On failure the loading state is dismissed as well, leaving the old items
                // visible. The return value comes from the base listener.
                viewHolder.stateLayout.showContent();
                return super.onFailure(th);
            }
        });
    }

    /**
     * Resets all four tabs to the plain bottom drawable, the grey color and 14 text size, then
     * gives the passed view the red color, 16 text size and the selected drawable. Resetting first
     * lets the highlight stick. The passed view should be one of the four tabs, or no tab ends up
     * highlighted.
     */
    public void setTabSelected(TextDrawableView textView) {
        Drawable selectedDB = getContext().getResources().getDrawable(R.drawable.xml_red_round_line);
        Drawable normalDB = getContext().getResources().getDrawable(com.galvivo.adv.R.drawable.xml_ffffff_round_rect_bg);
        viewHolder.tabDay.setDrawableBottom(normalDB);
        viewHolder.tabWeek.setDrawableBottom(normalDB);
        viewHolder.tabMonth.setDrawableBottom(normalDB);
        viewHolder.tabAll.setDrawableBottom(normalDB);

        viewHolder.tabDay.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));
        viewHolder.tabWeek.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));
        viewHolder.tabMonth.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));
        viewHolder.tabAll.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.color_ff999999));

        viewHolder.tabDay.setTextSize(14);
        viewHolder.tabWeek.setTextSize(14);
        viewHolder.tabMonth.setTextSize(14);
        viewHolder.tabAll.setTextSize(14);

        textView.setTextColor(getContext().getResources().getColor(com.galvivo.adv.R.color.colorRed));
        textView.setTextSize(16);
        textView.setDrawableBottom(selectedDB);
    }

    static class ViewHolder {
        TextDrawableView tabDay;
        TextDrawableView tabWeek;
        TextDrawableView tabMonth;
        TextDrawableView tabAll;
        CustomGridView gridView;
        StatefulLayout stateLayout;
        TextView moreButton;

        ViewHolder(View view) {
            tabDay = (TextDrawableView) view.findViewById(R.id.tv_title_1);
            tabWeek = (TextDrawableView) view.findViewById(R.id.tv_title_2);
            tabMonth = (TextDrawableView) view.findViewById(R.id.tv_title_3);
            tabAll = (TextDrawableView) view.findViewById(R.id.tv_title_4);
            LinearLayout dayLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            gridView = (CustomGridView) view.findViewById(R.id.grid_layout);
            stateLayout = (StatefulLayout) view.findViewById(R.id.card_state);
            moreButton = (TextView) view.findViewById(R.id.tv_more);
        }
    }

    static class ItemViewHolder implements View.OnClickListener {
        /**
         * Stays -1 until bind runs, so a click before binding would start the detail screen with
         * -1.
         */
        private int dramaId = -1;
        private View itemView;
        MovieImageView thumb;
        TextView nameText;
        TextView infoText;
        TextView rankText;

        ItemViewHolder(Context context) {
            this.itemView = LayoutStyleUtils.inflate(context, R.layout.feed_grid_hits_card_item);
            this.thumb = (MovieImageView) itemView.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            this.nameText = (TextView) itemView.findViewById(com.galvivo.adv.R.id.tv_name);
            this.infoText = (TextView) itemView.findViewById(R.id.tv_info);
            this.rankText = (TextView) itemView.findViewById(R.id.tv_rank_msg);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PlayDetailActvity.start(itemView.getContext(), dramaId);
        }

        /**
         * The cover loads only when the drama has a cover image, so a null cover leaves whatever
         * the view already showed. Ranks 1, 2 and 3 get their own backgrounds and every other rank
         * shares one. For example, rank 4 uses icon_rank_bg.
         */
        public void bind(DramaBean item, int rank) {
            if (item.getCoverImage() != null) {
                BirdImageLoader.loadRoundedImage(this.thumb, item.getCoverImage().getThumbnailPath());
            }
            infoText.setText(BirdFormatUtils.buildDramaInfo(item));
            nameText.setText(item.getName());
            this.thumb.setDramaBean(item);
            this.dramaId = item.getId();

            rankText.setText(String.valueOf(rank));
            if (rank == 1) {
                rankText.setBackgroundResource(R.mipmap.icon_rank_bg_1);
            } else if (rank == 2) {
                rankText.setBackgroundResource(R.mipmap.icon_rank_bg_2);
            } else if (rank == 3) {
                rankText.setBackgroundResource(R.mipmap.icon_rank_bg_3);
            } else
                rankText.setBackgroundResource(R.mipmap.icon_rank_bg);
        }
    }
}
