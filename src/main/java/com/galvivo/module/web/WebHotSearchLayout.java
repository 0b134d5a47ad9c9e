/*
 * Shows a horizontal strip of hot search words taken from local config, with no network request.
 * `initData` first loads the words into `hotWords`. It then hands the list helper a null local
 * response, and `parseData` ignores that response and builds one card per word. A click at
 * position 0 posts a `WebEvent` carrying the word and also passes the word to the optional
 * listener.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.bird.R;
import com.galvivo.event.WebEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.GCDefaultConst;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebHotSearchLayout extends BaseListLayout {

    /**
     * Filled by `initData` and read by `parseData`, so `initData` must run before any parse.
     */
    private List<String> hotWords;
    private OnItemClickListener onItemClickListener;

    public WebHotSearchLayout(Context context) {
        super(context);
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_hot_search_layout;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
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
        // In a horizontal staggered grid the span count is the number of rows, so the words fill
        // two rows that scroll sideways.
        return new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
    }

    @Override
    public void initData() {
        // The third argument, `GCDefaultConst`'s recommend tags, is handed to the config lookup as
        // the default list for the `config.web.hotkey` key.
        hotWords = GlobalConfig.getInstance().getList("config.web.hotkey", String.class, GCDefaultConst.getRecommendTags());
        // The request type is local, so no data is fetched. The null body only starts the helper's
        // handling, and `parseData` builds the cards from `hotWords` instead of this value.
        listHelper.handleResponse((String) null, true);
    }

    @Override
    public List<CardItemData> parseData(String data) {
        List<CardItemData> result = new ArrayList<>();
        for(int i = 0; i < hotWords.size(); i++) {
            // Each word becomes a card of type 27 whose data is the word string itself, which is
            // why `onCardItemClick` can cast its object to `String`.
            result.add(new CardItemData(27, hotWords.get(i)));
        };

        return result;
    }

    @Override
    public void onCardItemClick(int position, Object o, AbsCardItemView v) {
        super.onCardItemClick(position, o, v);
        // Only a click reported at position 0 does anything here. It posts a type-0 `WebEvent` on
        // the default `EventBus` and then, if a listener is set, passes the same text to it.
        if(position == 0) {
            WebEvent webEvent = new WebEvent(0);
            webEvent.text = (String)o;
            EventBus.getDefault().post(webEvent);

            if(onItemClickListener != null) {
                onItemClickListener.onWordClick(webEvent.text);
            }
        }
    }

    /**
     * The listener is optional. With none set, clicks still post the `WebEvent`.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onWordClick(String url);
    }
}
