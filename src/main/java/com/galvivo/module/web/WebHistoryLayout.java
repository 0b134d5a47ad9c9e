/*
 * Shows the 100 most recent browsing-history entries as a vertical list of type-24 cards, with
 * refresh and load-more turned off and no request URL because the data is local. initData starts a
 * background thread that queries WebHistoryService, stores the result in historyList and posts a
 * message. handleMessage, reached through workHandler, then hands listHelper a null response.
 * parseData builds cards from historyList and ignores its string argument. A click reported with
 * position 0 posts a type 0 WebEvent carrying the entry's site URL, which the browser screen
 * loads.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.utils.WorkHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebHistoryLayout extends BaseListLayout implements Runnable, WorkHandler.IWorkHandler {

    private List<WebHistory> historyList;
    private WorkHandler workHandler;

    public WebHistoryLayout(Context context) {
        super(context);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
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
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public List<CardItemData> parseData(String data) {
        List<CardItemData> itemDataList = new ArrayList<>();
        // historyList is null until the first background query finishes, so this relies on being
        // reached only after that message.
        for (int i = 0; i < historyList.size(); i++) {
            CardItemData itemData = new CardItemData();
            itemData.setType(24);
            itemData.setData(historyList.get(i));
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
        super.onCardItemClick(position, data, cardView);
        if (position == 0) {
            WebEvent webEvent = new WebEvent(0);
            webEvent.url = ((WebHistory)data).getSiteUrl();
            EventBus.getDefault().post(webEvent);
        }
        // Reloads after any click, including clicks not reported at position 0.
        reloadHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_history_layout;
    }

    @Override
    public void initData() {
        workHandler = new WorkHandler(this);
        reloadHistory();
    }

    public void reloadHistory() {
        // Each call starts a new thread; whichever finishes last leaves its list in historyList.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        historyList = WebHistoryService.getRecentHistory(100);
        // Only an empty message crosses threads, and handleMessage does not check its what value.
        workHandler.sendEmptyMessage(-1);
    }

    @Override
    public void handleMessage(Message message) {
        listHelper.handleResponse((String) null, true);
    }

}
