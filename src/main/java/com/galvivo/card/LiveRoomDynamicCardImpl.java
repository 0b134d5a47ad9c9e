/*
 * Shows the live rooms of one configured topic as a two-column grid and pages through them when
 * the refresh button is tapped. bindData stores the topic, derives pageSize from its line count
 * and adds the grid. onRefresh turns page, pageSize and the topic's comma-separated id string into
 * a getLiveList request, then rebuilds the grid from the reply. The loading flag drops refresh
 * taps while a request is in flight, and pages past the last one wrap back to 1. The card hides
 * itself when the topic has no ids or a request fails.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;
import java.util.List;

public class LiveRoomDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface
{

    private CustomGridView gridView;
    /**
     * Rooms requested per page, replaced in bindData; a value of 0 or less stops onRefresh before
     * the page count divides by it.
     */
    private int pageSize = 6;
    /**
     * One-based page number sent to the server; the refresh button increments it, and onRefresh
     * resets it to 1 once it passes the last page.
     */
    private int page = 1;
    /**
     * True from the moment a request is sent until its success or failure callback runs.
     */
    private boolean loading = false;
    /**
     * Bound topic; its getList string is sent as ids and split on commas to count pages.
     */
    private ConfigIndexTopics.TopicListBean topic;

    private ViewHolder holder;

    public LiveRoomDynamicCardImpl(Context context)
    {
        super(context);
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.live_grid_dynamic_card_impl;
    }

    @Override
    protected void initView(View contentView)
    {
        holder = new ViewHolder(contentView);
        holder.refreshButton.setOnClickListener(this);

        // With no topic bound yet, onRefresh returns at once, so the card starts hidden until
        // bindData shows it.
        onRefresh();
        setVisibility(View.GONE);
    }

    @Override
    public void bindData(CardItemData data)
    {
        // The cast assumes the item carries a topic bean; a missing or empty id list hides the
        // card and leaves the title, grid and pageSize unchanged.
        topic = (ConfigIndexTopics.TopicListBean)data.getData();
        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        holder.titleView.setText(topic.getName());

        // A new grid is added to the wrapper on each bind, and renderItems fills the grid created
        // last.
        gridView = new CustomGridView(getContext());
        gridView.setGridRate(0.82F);
        gridView.setRawCount(2);

        // Two columns per row, so maxLines 3 gives pageSize 6; a maxLines of 0 makes pageSize 0
        // and onRefresh then skips loading.
        pageSize = topic.getMaxLines() * 2;
        holder.wrapper.addView(gridView);

        setVisibility(View.VISIBLE);
    }

    private void renderItems(List<RespRoomWrapper.DataBean> modelList)
    {
        // Clears the previous page so the grid holds only the rooms of the latest reply, one
        // LiveRoomCardImpl per room.
        gridView.removeAllViews();

        for (int i=0; i<modelList.size(); i++) {
            LiveRoomCardImpl card = new LiveRoomCardImpl(getContext());
            card.bindData(new CardItemData(modelList.get(i)));
            gridView.addView(card);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_refresh) {
            if (loading) {
                return;
            }

            // 页码自增
            page++;
            // 执行更新
            onRefresh();
        }
    }

    @Override
    public void onRefresh()
    {
        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {return;}
        // With pageSize 0 no page count can be computed, so no request is made.
        if (pageSize <= 0) {return;}

        HashMap<String, Object> params = new HashMap<>();
        if (topic.getList() != null) {
            int total = topic.getList().split(",").length;
            // Ceiling division: for example, 7 ids with pageSize 6 give maxPage 1 + 1 = 2, so a
            // tap that moves page to 3 sends page 1 instead.
            int maxPage = (total / pageSize) + (total % pageSize == 0 ? 0 : 1);
            if (page > maxPage) {
                // 超过最大页数，回到第一页
                page = 1;
            }
        } else {
            page = 1;
        }

        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("ids", topic.getList());

        // Set before the call so onClick ignores refresh taps until one of the callbacks below
        // clears it.
        loading = true;

        BirdApiService.getDataApi().getLiveList(params, BirdFormatUtils.cacheHeaders())
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpStateListener<RespRoomWrapper>() {
                    @Override
                    public void onSuccess(RespRoomWrapper value) throws Throwable
                    {
                        // Cleared before the null check so an empty reply still lets the user
                        // refresh again.
                        loading = false;

                        // A reply without data keeps the grid from the previous page on screen.
                        if (value == null || value.getData() == null) {
                            return;
                        }

                        renderItems(value.getData());
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean onFailure(Throwable e)
                    {
                        // A failed request hides the whole card, title and refresh button
                        // included.
                        setVisibility(View.GONE);
                        loading = false;
                        return true;
                    }
                });
    }

    static class ViewHolder
    {
        TextView titleView;
        TextView refreshButton;
        FrameLayout wrapper;

        ViewHolder(View contentView)
        {
            titleView = contentView.findViewById(com.galvivo.danmu.R.id.tv_title);
            refreshButton = contentView.findViewById(R.id.tv_refresh);
            wrapper = contentView.findViewById(com.galvivo.adv.R.id.layout_wrapper);
        }
    }

    public void setConfigKey(String configKey)
    {

    }
}
