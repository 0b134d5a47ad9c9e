/*
 * Home section of category tags, built from the "config.index.tags" entry in GlobalConfig.
 * initView reads the config once, hides the section only when it is missing, configures the
 * CustomGridView and calls onRefresh. onRefresh clears the grid and adds one
 * FeedIndexClassesItemCardImpl for each of the first four tags. The tv_more link opens
 * ActivityTagsAndActors with 1, where the actor section uses 0.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.widgets.CustomGridView;

/**
 * 首页分类
 */

public class FeedIndexClassesCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {

    private ViewHolder holder;
    private ConfigIndexModels models;

    public FeedIndexClassesCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        holder.more.setOnClickListener(this);
        models = GlobalConfig.getInstance().getConfig("config.index.tags", ConfigIndexModels.class, null);
        // Unlike the actor section there is no isEnable check, so any non-null config is shown.
        if (models == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // The grid settings are applied before onRefresh adds children: rate 1.2, raw count 4, and
        // horizontal padding of eight times dp.
        holder.gridLayout.setGridRate(1.2f);
        holder.gridLayout.setRawCount(4);
        holder.gridLayout.setPadding(dp * 8, 0, dp * 8, 0);
        onRefresh();

    }


    static class ViewHolder {
        CustomGridView gridLayout;
        TextView more;

        ViewHolder(View view) {
            TextView title = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            gridLayout = view.findViewById(R.id.grid_layout);
            more = view.findViewById(R.id.tv_more);
        }
    }

    @Override
    public void bindData(CardItemData cardItemData) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_classes_card;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            ActivityTagsAndActors.start(getContext(), 1);
        }
    }

    public FeedIndexClassesCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh() {
        // Without a config nothing is built and the grid stays empty.
        if (models == null) {
            return;
        }
        holder.gridLayout.removeAllViews();
        // i <= 3 allows indices 0 to 3, so at most four tags are shown: a list of 10 gives 4
        // cells, and a list of 2 gives 2. No more item is added here.
        for (int i = 0; models.getTagList() != null && i < models.getTagList().size() && i <= 3; i++) {
            FeedIndexClassesItemCardImpl cardItemView = new FeedIndexClassesItemCardImpl(getContext());
            holder.gridLayout.addView(cardItemView);
            cardItemView.bindData(new CardItemData(models.getTagList().get(i)));

        }

    }
}
