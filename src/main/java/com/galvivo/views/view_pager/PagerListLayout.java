/*
 * Ties a card list page to BaseListHelper. PagerLayout's constructor calls initView(View), which
 * builds the helper over the inflated view, runs the no-argument initView hook, then calls init on
 * the helper. The helper calls back through IBaseListInterface. This class forwards parseListData,
 * onCardItemEvent and onLoadFailed to overridable hooks, which by default do nothing or return an
 * empty list. isAutoLoadEnabled is the inverse of isLazyLoad, and a true visibility hint calls
 * onPagerSelected, where a lazy page can start loadData.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.IBaseListInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A card list page of a PagerHostLayout, run by a BaseListHelper (also reachable as pageLoader and
 * listHolder). A lazy page loads nothing on creation; it loads when it chooses to.
 */
public abstract class PagerListLayout extends PagerLayout implements IBaseListInterface {
    protected BaseListHelper listHelper;
    /**
     * The same instance as listHelper, set in initView; the three fields are one helper under
     * three names.
     */
    protected BaseListHelper pageLoader;
    protected BaseListHelper listHolder;

    public PagerListLayout(Context context) {
        this(context, null);
    }

    public PagerListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * PagerLayout hands over the inflated getLayoutId(): the list is set up in it.
     */
    @Override
    protected void initView(View rootView) {
        // Built with this page as its callback interface and the inflated root as its views.
        listHelper = new BaseListHelper(this, rootView);
        pageLoader = listHelper;
        listHolder = listHelper;
        // The subclass hook runs after the helper fields are set but before the helper's init, so
        // setup done here is in place for init. It still runs inside the super constructor.
        initView();
        listHelper.init();
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.base.R.layout.base_list_layout;
    }

    public void initView() {
    }

    public boolean isLazyLoad() {
        // False by default, so isAutoLoadEnabled returns true.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A false hint does nothing, so leaving a page has no hook.
        if (isVisibleToUser) {
            onPagerSelected();
        }
    }

    public void onPagerSelected() {
    }

    public int getResColor(int resId) {
        return getResources().getColor(resId);
    }

    public List<CardItemData> parseData(String response) {
        // A new empty list on each call unless a subclass parses the response.
        return new ArrayList<>();
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        return parseData(response);
    }

    public void onItemAction(int position, Object object, AbsCardItemView itemView) {
    }

    @Override
    public void onCardItemEvent(int tag, Object data, AbsCardItemView cardItemView) {
        // The event tag is passed on in onItemAction's position argument: an event with tag 3
        // arrives as position 3.
        onItemAction(tag, data, cardItemView);
    }

    public void onLoadError(int page, Throwable throwable) {
    }

    @Override
    public void onLoadFailed(int page, Throwable throwable) {
        onLoadError(page, throwable);
    }

    @Override
    public abstract ICardItemFactory getCardFactory();

    @Override
    public abstract RecyclerView.LayoutManager getLayoutManager();

    @Override
    public void loadData() {
        // Always asks for page 1.
        listHelper.loadPage(1, true);
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return !isLazyLoad();
    }

}
