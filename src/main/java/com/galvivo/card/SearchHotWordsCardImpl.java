/*
 * Fills a flow layout with hot search keywords read from the global config entry
 * "config.search.words", one tappable tag per keyword. The card ignores adapter data and loads
 * itself: initView calls bindData(null), and each bind rereads the config. The card hides itself
 * when the entry or its word list is missing. Tapping a tag posts a SearchEvent carrying that
 * keyword on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.SearchEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.views.widgets.FlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 热门搜索词
 */
public class SearchHotWordsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private ConfigSearchWord searchWords;

    public SearchHotWordsCardImpl(Context context) {
        super(context);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_hotwords_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // Binding with null is enough, because bindData takes its content from the config, not
        // from its argument.
        bindData(null);
    }

    @Override
    public void bindData(CardItemData data) {
        searchWords = GlobalConfig.getInstance().getConfig("config.search.words", ConfigSearchWord.class, null);
        if (searchWords == null || searchWords.getWords() == null) {
            setVisibility(GONE);
            return;
        }
        // The keywords are joined with commas and then split again, so a keyword that itself
        // contains commas becomes several tags. For example, ["a", "b,c"] gives "a,b,c," and then
        // the tags a, b, c; String.split drops the trailing empty piece.
        StringBuilder builder = new StringBuilder();
        List<String> keywords = searchWords.getWords();
        if (keywords != null) {
            for (int i = 0; i < keywords.size(); i++) {
                builder.append(keywords.get(i)).append(",");
            }
        }
        String words = builder.toString();
        String[] items = words.split(",");
        if (items != null && items.length != 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }
        // Clears earlier tags, so rebinding replaces the list rather than appending to it.
        viewHolder.flowLayout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            ItemViewHolder holder = new ItemViewHolder();
            holder.setKeyword(items[i]);
            viewHolder.flowLayout.addView(holder.itemView);
        }
    }

    @Override
    public void onClick(View v) {

    }

    static class ViewHolder {
        FlowLayout flowLayout;

        ViewHolder(View view) {
            flowLayout = view.findViewById(R.id.flow_view);
        }
    }

    public class ItemViewHolder implements View.OnClickListener {
        private View itemView;
        private TextView nameView;
        private String keyword;

        public ItemViewHolder() {
            // Inflated without a parent; the flow layout becomes the parent when the view is
            // added.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_tags_card_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            SearchEvent event = new SearchEvent(0);
            event.keyword = keyword;
            EventBus.getDefault().post(event);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }
    }
}
