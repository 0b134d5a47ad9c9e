/*
 * Adapter positions run header (if any), then data rows, then footer (if any), and headerCount
 * converts between the two. View types are the rows' card types, plus two reserved values at the
 * bottom of the int range for header and footer. onCreateViewHolder asks the factory for a card of
 * each type and gives it the listener; onBindViewHolder binds rows and writes each row's data
 * index into it. A card factory must be set before any card row is created.
 */
package com.galvivo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over CardItemData rows: the factory makes the card view for each row's
 * type, an optional header and footer view sit before and after the rows, and card actions go
 * to the event listener.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row whose type equals one of these two values would be treated as the header or the
     * footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private List<CardItemData> data = new ArrayList<>();
    private ICardItemFactory cardFactory;
    private View headerView;
    private View footerView;
    private AbsCardItemView.OnCardItemEventListener cardItemEventListener;
    private boolean horizontal;

    public void setCardFactory(ICardItemFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    /**
     * Cards are made in their horizontal form (cards without one ignore it).
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setOnCardItemEventListener(AbsCardItemView.OnCardItemEventListener listener) {
        this.cardItemEventListener = listener;
    }

    public void setData(List<CardItemData> data) {
        // null becomes an empty list; a non-null list is kept as given, so later changes to it
        // need refreshItem or refreshItems.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<CardItemData> getData() {
        return data;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * Rebinds the row at a data position.
     */
    public void refreshItem(int position) {
        // Converts a data position to an adapter position; with a header, data row 3 is adapter
        // row 4.
        notifyItemChanged(position + headerCount());
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // e.g. 10 rows with both header and footer give 12.
        return data.size() + headerCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a header and 10 rows, position 0 is the header, positions 1 to 10 are data indices
        // 0 to 9, and position 11 is the footer.
        int index = position - headerCount();
        if (index >= data.size()) {
            return TYPE_FOOTER;
        }
        return data.get(index).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The same header or footer object is handed out each time; it is not inflated anew.
            view = headerView;
        } else if (viewType == TYPE_FOOTER) {
            view = footerView;
        } else {
            // In horizontal mode every card gets true directly, bypassing any per-type flag the
            // factory applies in createCard.
            view = (View) (horizontal ? cardFactory.createCardView(parent.getContext(), viewType, true)
                    : cardFactory.createCard(parent.getContext(), viewType));
            if (view instanceof AbsCardItemView) {
                ((AbsCardItemView) view).setOnCardItemEventListener(cardItemEventListener);
            }
        }
        // A view without layout params gets full width and content height, so RecyclerView has
        // params to measure it with.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header, footer and non-card views have no data to bind.
        if (!(holder.itemView instanceof AbsCardItemView) || holder.itemView == headerView || holder.itemView == footerView) {
            return;
        }
        int index = position - headerCount();
        CardItemData item = data.get(index);
        // Stores the data index rather than the adapter position, so a card's position indexes
        // getData directly.
        item.position = index;
        ((AbsCardItemView) holder.itemView).bindCardData(item);
    }

    /**
     * In a grid the header and the footer take a whole row; the cards keep the grid's own spans.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager is adjusted; other layout managers keep their own handling.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The previous lookup is captured so that cards keep the spans the grid already gave
            // them, one each by default.
            GridLayoutManager.SpanSizeLookup cardSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // e.g. with a span count of 3, the header and the footer take 3 spans and a
                    // card takes whatever the earlier lookup gives.
                    return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : cardSpans.getSpanSize(position);
                }
            });
        }
    }
}
