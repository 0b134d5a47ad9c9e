/*
 * Builds the browser home list from three parts. The header's search box opens the browser screen,
 * and its hot-search words open that screen at a URL. A footer opens an add-favorite dialog, and
 * up to 200 recent favorites show as type-25 cards. Favorites are queried on a fresh background
 * thread in run, then a workHandler message makes handleMessage give listHelper a null response,
 * and parseData builds the cards from favoriteList. The initial load, card clicks and closing the
 * add dialog all go through reloadFavorites.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.DialogFavoriteAdd;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页首页：头部显示时间、日期和热门搜索，列表显示收藏的网址。
 */
public class WebHomeLayout extends BaseListLayout implements Runnable, WorkHandler.IWorkHandler, View.OnClickListener {

    /**
     * Filled by run on a worker thread; null until the first query finishes.
     */
    private List<WebFavorite> favoriteList;
    /**
     * Set by getHeaderView; refreshHeader returns early while it is null.
     */
    private ViewHeadHolder headHolder;
    private WorkHandler workHandler;
    /**
     * Optional listener for favorite clicks, also handed to the header grid card.
     */
    private WebGridCardImpl.OnItemClickListener itemClickListener;

    public WebHomeLayout(Context context) {
        super(context);
    }

    public WebHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isRefreshEnabled() {
        // Unlike the history list, refresh is enabled here.
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public View getHeaderView() {
        // inflate
        View root = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_head, null);
        headHolder = new ViewHeadHolder(root);
        headHolder.searchLayout.setOnClickListener(this);
        headHolder.hotSearchLayout.setOnItemClickListener(new WebHotSearchLayout.OnItemClickListener() {
            @Override
            public void onWordClick(String url) {
                // Hot-search words open the browser screen directly at the given URL.
                ActivityWeb.startWithUrl(getContext(), url);
            }
        });
        return root;
    }

    @Override
    public View getFooterView() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.web_home_layout_footer, null);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFavoriteAdd favoriteAdd = new DialogFavoriteAdd(getContext());
                favoriteAdd.show();
                // The listener is set after show but still fires on dismiss, reloading the list so
                // a newly added favorite shows up.
                favoriteAdd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        reloadFavorites();
                    }
                });
            }
        });
        return footer;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public int getLayoutId() {
        // Returns -1 instead of a layout resource, unlike WebHistoryLayout.
        return -1;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public List<CardItemData> parseData(String data) {
        List<CardItemData> itemDataList = new ArrayList<>();
        // favoriteList is null until run has stored a result, so this relies on being reached only
        // after the worker's message.
        for (int i = 0; i < favoriteList.size(); i++) {
            CardItemData itemData = new CardItemData();
            itemData.setType(25);
            itemData.setData(favoriteList.get(i));
            itemDataList.add(itemData);
        }
        return itemDataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView cardView) {
        // Only a click reported with position 0 is forwarded, and only when a listener is set;
        // every click reloads the favorites.
        if (position == 0 && this.itemClickListener != null) {
            itemClickListener.onFavoriteClicked((WebFavorite) data);
        }
        reloadFavorites();
    }

    @Override
    public void initData() {
        workHandler = new WorkHandler(this);
        reloadFavorites();
    }

    @Override
    public void handleMessage(Message message) {
        // Ignores the message contents; any message passes a null response to listHelper.
        listHelper.handleResponse((String) null, true);
    }

    public void reloadFavorites() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void refreshHeader() {
        // Refreshes the header's date and time views, and does nothing before the header exists.
        if (headHolder == null) {
            return;
        }
        headHolder.dateView.refresh();
        headHolder.timerView.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search) {
            ActivityWeb.start(getContext());
        }
    }

    @Override
    public void run() {
        // Runs on the worker thread; only an empty message is posted back.
        favoriteList = WebFavoriteService.getRecentFavorites(200);
        workHandler.sendEmptyMessage(-1);
    }

    public void setOnItemClickListener(WebGridCardImpl.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // headHolder must already be set, so getHeaderView has to run before this, or this line
        // dereferences null.
        headHolder.gridCard.setOnItemClickListener(itemClickListener);
    }

    /**
     * Non-static inner class holding the views found in the inflated header.
     */
    class ViewHeadHolder {
        WebGridCardImpl gridCard;
        CustomTimerView timerView;
        CustomDateView dateView;
        LinearLayout searchLayout;
        WebHotSearchLayout hotSearchLayout;

        ViewHeadHolder(View root) {
            timerView = root.findViewById(R.id.header_timer);
            dateView = root.findViewById(R.id.header_date);
            gridCard = root.findViewById(R.id.card_fixed_web);
            TextView tv_edit = root.findViewById(com.galvivo.danmu.R.id.tv_title);
            searchLayout = root.findViewById(R.id.layout_search);
            hotSearchLayout = root.findViewById(R.id.hot_search_layout);
        }
    }

}
