/*
 * Renders one section of dramas in a layout chosen by device type and the section's card style,
 * refilling it from the section's own list on refresh. bindData stores the section, sets up the
 * second more button from the item's extra and builds one container. On tablets this is a
 * four-column grid; on phones it is a three- or two-column grid for styles 1 to 3, a horizontally
 * scrolling row for 4 and 5, or a flow card for 6 and 7. pageSize comes from the section's max
 * rows. onRefresh asks the section for pageSize dramas and passes them to the render method that
 * matches that container, so both methods must agree on device type and style.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.widgets.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MovieDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface
{

    private CustomGridView gridView;
    private LinearLayout rowLayout;

    /**
     * Used only for card styles 6 and 7; each bind creates just one of gridView, rowLayout and
     * flowCard.
     */
    private FeedIndexDynamicItemViewCard4 flowCard;

    /**
     * Dramas fetched from the section per refresh; bindData sets it from max rows times items per
     * row, except for styles 6 and 7, which keep the current value.
     */
    private int pageSize = 5;
    private int page = 1;
    private boolean loading = false;
    private SectionsCardInfo sections;

    private ViewHolder holder;

    public MovieDynamicCardImpl(Context context)
    {
        super(context);
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.movie_grid_dynamic_card_impl;
    }

    @Override
    protected void initView(View contentView)
    {
        holder = new ViewHolder(contentView);
        // Both more buttons start with the default label; bindData may replace the second one's
        // text.
        holder.moreButton.setText("更多");
        holder.moreButton2.setText("更多");
        holder.moreButton.setOnClickListener(this);
        // moreButton2 gets its listener only in bindData, and only when it has a title.
        holder.refreshButton.setOnClickListener(this);

        // With no section bound yet, onRefresh returns at once.
        onRefresh();
    }

    @Override
    public void bindData(CardItemData data)
    {
        sections = (SectionsCardInfo) data.getData();

        // A non-empty String extra becomes the second button's label and makes it clickable; any
        // other extra hides that button.
        if (data.getExtra() instanceof String) {
            String title = (String) data.getExtra();
            if (!TextUtils.isEmpty(title)) {
                holder.moreButton2.setText(title);
                holder.moreButton2.setOnClickListener(this);
            } else {
                holder.moreButton2.setVisibility(View.GONE);
            }
        } else {
            holder.moreButton2.setVisibility(View.GONE);
        }

        // The button setup above runs first, so it still applies when this check hides the card.
        if (sections == null || sections.getVodList() == null || sections.getVodList().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        holder.titleView.setText(sections.getSectionName());

        // 平板模式，显示四列
        if (DeviceCompatHelper.getInstance().isTablet()) {
            // Card style is not consulted on tablets; maxRow 2 gives pageSize 2 * 4 = 8, filled
            // later by renderPadGrid.
            gridView = new CustomGridView(getContext());
            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);
            gridView.setGridRate(1.55F);
            gridView.setRawCount(4);

            pageSize = sections.getMaxRow() * 4;
            // 网格布局
            holder.wrapper.addView(gridView);
        } else {
            // 手机模式
            switch (sections.getCardStyle()) {
                // Style 1 puts 3 items in a row, so maxRow 2 gives pageSize 6; styles 2 and 3 put
                // 2 in a row, with item views chosen in renderGrid.
                case 1:
                {
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.6F);
                    gridView.setRawCount(3);

                    pageSize = sections.getMaxRow() * 3;
                    // 网格布局
                    holder.wrapper.addView(gridView);
                    break;
                }

                case 2:
                {
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.15F);
                    gridView.setRawCount(2);

                    pageSize = sections.getMaxRow() * 2;
                    // 网格布局
                    holder.wrapper.addView(gridView);
                    break;
                }

                case 3:
                {
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(0.73F);
                    gridView.setRawCount(2);

                    pageSize = sections.getMaxRow() * 2;
                    // 网格布局
                    holder.wrapper.addView(gridView);
                    break;
                }

                case 4:
                case 5:
                {
                    // Clipping is turned off on this card, the row and the scroll view so items
                    // can draw outside their parents' bounds.
                    setClipToPadding(false);
                    setClipChildren(false);

                    rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setClipToPadding(false);
                    rowLayout.setClipChildren(false);
                    // Five items per row: maxRow 2 asks for up to 10 dramas, which renderRows
                    // spreads over five vertical columns.
                    pageSize = sections.getMaxRow() * 5;
                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
                    horizontalScrollView.setClipToPadding(false);
                    horizontalScrollView.setClipChildren(false);
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);
                    horizontalScrollView.addView(rowLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

                    // 横向滚动的线性布局
                    LinearLayout.LayoutParams hslParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.wrapper.addView(horizontalScrollView, hslParams);
                    break;
                }

                case 6:
                case 7:
                {
                    setClipToPadding(false);
                    setClipChildren(false);

                    // Style 7 turns on the flow card's alternate style; no pageSize is set here,
                    // so the earlier value (5 at first) is used.
                    flowCard = new FeedIndexDynamicItemViewCard4(getContext());
                    flowCard.setClipToPadding(false);
                    flowCard.setClipChildren(false);
                    flowCard.setCardStyle(sections.getCardStyle() == 7);
                    LinearLayout.LayoutParams flwParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Negative left and right margins widen the flow card beyond the wrapper on
                    // both sides.
                    flwParams.setMargins(-10 * dp, 0, - 10 * dp, 0);
                    holder.wrapper.addView(flowCard, flwParams);
                    break;
                }

                // Phone styles outside 1 to 7 hide the card and build no container.
                default:
                    setVisibility(View.GONE);
                    return;
            }
        }

        setVisibility(View.VISIBLE);
    }

    private void renderGrid(List<DramaBean> modelList)
    {
        gridView.removeAllViews();

        for (int i=0; i<modelList.size(); i++) {
            FeedIndexDynamicItemViewCard0 card;

            // Style 2 uses Card1, style 3 uses Card2, and anything else (style 1) uses Card0; all
            // are held as FeedIndexDynamicItemViewCard0.
            switch (sections.getCardStyle()) {
                case 2:
                    card = new FeedIndexDynamicItemViewCard1(getContext());
                    break;

                case 3:
                    card = new FeedIndexDynamicItemViewCard2(getContext());
                    break;

                default:
                    card = new FeedIndexDynamicItemViewCard0(getContext());
                    break;
            }

            gridView.addView(card);
            card.bindData(new CardItemData(modelList.get(i)));
        }
    }

    private void renderPadGrid(List<DramaBean> modelList)
    {
        if (gridView == null) {
            return;
        }

        gridView.removeAllViews();

        for (int i=0; i<modelList.size(); i++) {
            FeedIndexDynamicItemViewCardForPadVer card = new FeedIndexDynamicItemViewCardForPadVer(getContext());
            gridView.addView(card);
            card.bindData(new CardItemData(modelList.get(i)));
        }
    }

    private void renderRows(List<DramaBean> modelList, int maxRow)
    {
        int dataCount = modelList.size();

        rowLayout.removeAllViews();

        // A single row holds every item when maxRow is 1 or there are at most five; style 4 uses
        // portrait cards at 140 * dp width, others horizontal cards at 170 * dp.
        if (maxRow == 1 || dataCount <= 5) {
            for (int i=0; i<modelList.size(); i++) {
                MovieItemCardImpl card = sections.getCardStyle() == 4 ? new MovieItemCardOfPortraitImpl(getContext()) : new MovieItemCardOfHorizonImpl(getContext());
                rowLayout.addView(card, new LinearLayout.LayoutParams(sections.getCardStyle() == 4 ? 140 * dp : 170 * dp, ViewGroup.LayoutParams.MATCH_PARENT));
                card.bindData(new CardItemData(modelList.get(i)));
            }
        } else {
            // maxColum is the ceiling of dataCount / 5, the number of items each of the five
            // columns needs; for example, 7 dramas with maxRow 3 give maxColum 2, so maxRow drops
            // to 2 and the columns hold indexes {0,1}, {2,3}, {4,5}, {6} and none.
            int maxColum = dataCount / 5 + (dataCount % 5 == 0 ? 0 : 1);
            if (maxRow >= maxColum) {
                maxRow = maxColum;
            }

            // Always five vertical layouts, even when some end up empty; portrait cards narrow to
            // 100 * dp in this branch.
            for (int i=0; i<5; i++) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                for (int j=0; j<maxRow; j++) {
                    int index = i * maxRow + j;
                    // Ends a column once the index passes the last drama.
                    if (index > dataCount - 1) {
                        break;
                    }

                    MovieItemCardImpl card = sections.getCardStyle() == 4 ? new MovieItemCardOfPortraitImpl(getContext()) : new MovieItemCardOfHorizonImpl(getContext());
                    card.bindData(new CardItemData(modelList.get(index)));
                    layout.addView(card, new LinearLayout.LayoutParams(sections.getCardStyle() == 4 ? 100 * dp : 170 * dp, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                rowLayout.addView(layout);
            }
        }
    }

    private void renderFlow(List<DramaBean> modelList)
    {
        // The whole list goes to the flow card as a single item.
        flowCard.bindData(new CardItemData(modelList));
    }

    @Override
    public void onClick(View v)
    {
        // Refresh taps re-run onRefresh; any other view with this listener, meaning moreButton or
        // a titled moreButton2, opens the full list for the section.
        if (v.getId() == R.id.tv_refresh) {
            if (loading) {
                return;
            }

            // 页码自增
            page++;
            // 执行更新
            onRefresh();
            return;
        }
        // 查看更多列表
        ActivityMoreMovieList.start(getContext(), sections);
    }

    @Override
    public void onRefresh()
    {
        if (sections == null || sections.getVodList() == null || sections.getVodList().isEmpty()) {return;}

        // The section supplies the dramas for one refresh, sized by pageSize.
        ArrayList<DramaBean> modelList = sections.getMovieList(pageSize);
        if (modelList == null || modelList.isEmpty()) {return;}

        // Each branch uses the container bindData built for the same device type and style.
        if (DeviceCompatHelper.getInstance().isTablet()) {
            // 平板模式
            renderPadGrid(modelList);
        } else {
            // 手机模式
            switch (sections.getCardStyle()) {
                case 4:
                case 5:
                {
                    renderRows(modelList, sections.getMaxRow());
                    break;
                }

                case 6:
                case 7:
                {
                    renderFlow(modelList);
                    // Asks for a new layout pass after the flow card is rebound with new content.
                    requestLayout();
                    break;
                }

                case 1:
                case 2:
                case 3:
                    renderGrid(modelList);
                    break;

                default:
                    break;
            }
        }

        // Reached whenever dramas were fetched, which shows the card again.
        setVisibility(View.VISIBLE);
    }

    static class ViewHolder
    {
        TextView titleView;
        TextView moreButton;
        TextView moreButton2;
        TextView refreshButton;
        FrameLayout wrapper;

        ViewHolder(View contentView)
        {
            titleView = contentView.findViewById(com.galvivo.danmu.R.id.tv_title);
            moreButton = contentView.findViewById(R.id.tv_more);
            moreButton2 = contentView.findViewById(R.id.tv_more_2);
            refreshButton = contentView.findViewById(R.id.tv_refresh);
            wrapper = contentView.findViewById(com.galvivo.adv.R.id.layout_wrapper);
        }
    }

    protected void setMoreStyle(boolean moreStyle)
    {
        // true shows only the second more button; false shows the first more button and refresh
        // and hides the second, overriding what bindData set.
        holder.moreButton.setVisibility(moreStyle ? View.GONE : View.VISIBLE);
        holder.refreshButton.setVisibility(moreStyle ? View.GONE : View.VISIBLE);
        holder.moreButton2.setVisibility(moreStyle ? View.VISIBLE : View.GONE);
    }

    public interface OnDynamicDataLoadListener
    {
    }

    public void setOnDynamicDataLoadListener(OnDynamicDataLoadListener listener)
    {

    }
}
