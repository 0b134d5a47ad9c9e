/*
 * Shows up to 100 recent web search keywords from the database in a vertical list under an
 * inflated header, with refresh and load-more turned off. `loadHistory` starts a new thread
 * running `run`, which queries the histories and then messages `workHandler`. `handleMessage`
 * hands a null local response to the list helper, and `parseData` wraps each stored history as a
 * card without reading that response. Every card click reloads the list, and a click at position 0
 * also posts the keyword as a `WebEvent`.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.utils.WorkHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebSearchHistoryLayout extends BaseListLayout implements Runnable, WorkHandler.IWorkHandler {

    private WorkHandler workHandler;
    /**
     * Replaced as a whole by each background load in `run` and read by `parseData`. It stays null
     * until the first load has run.
     */
    private List<WebSearchHistory> histories;

    public WebSearchHistoryLayout(Context context) {
        super(context);
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_search_history_layout;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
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
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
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
    public View getHeaderView() {
        // Inflated with a null parent, so the root's `layout_*` attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_history_header, null);
        return view;
    }

    @Override
    public void initData() {
        // The handler must exist before the first load, because the worker thread posts to it when
        // the query ends.
        workHandler = new WorkHandler(this);
        loadHistory();
    }

    @Override
    public void onCardItemClick(int position, Object o, AbsCardItemView v) {
        super.onCardItemClick(position, o, v);

        // Position 0 posts a type-0 `WebEvent` with the stored keyword. The cast relies on every
        // card holding a `WebSearchHistory`, as `parseData` builds them.
        if(position == 0) {
            WebEvent webEvent = new WebEvent(0);
            webEvent.text = ((WebSearchHistory)o).getKeyword();
            EventBus.getDefault().post(webEvent);
        }
        // Reloads after every click, at any position, each time on a new thread.
        loadHistory();
    }

    @Override
    public List<CardItemData> parseData(String data) {
        List<CardItemData> result = new ArrayList<>();
        for(int i = 0; i < histories.size(); i++) {
            CardItemData itemData = new CardItemData();
            // Type 26 cards carry the `WebSearchHistory` object itself, which `onCardItemClick`
            // casts back.
            itemData.setType(26);
            itemData.setData(histories.get(i));

            result.add(itemData);
        }

        return result;
    }

    @Override
    public void run() {
        // Runs on the thread started by `loadHistory` and caps the query at 100 recent entries.
        histories = WebSearchHistoryService.getRecentSearchHistory(100);

        // The message code is not read by `handleMessage`; the message only signals that
        // `histories` is ready.
        workHandler.sendEmptyMessage(-1);
    }

    @Override
    public void handleMessage(Message message) {
        listHelper.handleResponse((String) null, true);
    }

    public void loadHistory() {
        // Each call starts its own thread, so overlapping loads each overwrite `histories` in
        // turn.
        new Thread(this).start();
    }
}
