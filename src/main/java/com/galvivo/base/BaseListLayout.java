/*
 * Makes a FrameLayout its own IBaseListInterface. The constructor inflates the layout into itself,
 * builds the helper over it, sets the list up, then calls initData. Auto load, load more and
 * refresh are all off, so nothing loads until loadData is called, which requests page 1; with load
 * more off, each page also marks the list complete. parseListData goes to parseData, and every
 * card event goes to onCardItemClick, which passes type and data to the listener if one is set.
 */
package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

import java.util.List;

/**
 * A view showing a card list run by listHelper: its layout holds recycler_view, layout_refresh
 * and layout_state; rows come from parseData, and card clicks go to onCardItemClick and to the
 * OnCardEventListener.
 */
public abstract class BaseListLayout extends FrameLayout implements IBaseListInterface {

    /**
     * Told of every card event of the list.
     */
    public interface OnCardEventListener {
        void onCardEvent(int type, Object data);
    }

    protected BaseListHelper listHelper;
    private OnCardEventListener cardEventListener;

    public BaseListLayout(Context context) {
        this(context, null);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A subclass without a layout of its own (WebHomeLayout) answers -1 and gets the plain list.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId() != -1 ? getLayoutId() : com.galvivo.base.R.layout.base_list_layout, this, true);
        listHelper = new BaseListHelper(this, rootView);
        // init sets up the adapter but loads nothing here, since isAutoLoadEnabled is false.
        listHelper.init();
        // Runs after setUp, so a subclass may use listHelper and its adapter here.
        initData();
    }

    protected int getLayoutId() {
        return com.galvivo.base.R.layout.base_list_layout;
    }

    public void initData() {
    }

    public abstract List<CardItemData> parseData(String response);

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.cardEventListener = listener;
    }

    /**
     * Overridable; an override that skips super no longer reaches the listener. The card view
     * itself is not passed on.
     */
    public void onCardItemClick(int type, Object data, AbsCardItemView cardItemView) {
        if (cardEventListener != null) {
            cardEventListener.onCardEvent(type, data);
        }
    }

    @Override
    public void onCardItemEvent(int tag, Object data, AbsCardItemView cardItemView) {
        onCardItemClick(tag, data, cardItemView);
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        return parseData(response);
    }

    @Override
    public void loadData() {
        listHelper.loadPage(1, true);
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }
}
