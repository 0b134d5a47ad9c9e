/*
 * Panel that shows recent searches through a history card and loads a feed ad into its container.
 * The host fragment calls refreshHistory after it records each search, so the card reloads its
 * records.
 */
package com.galvivo.module.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchRecommendCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;

public class FragmentSearchHistory extends BaseFragment implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(getContentView());
        // Setting a listener makes the root clickable, so taps on empty space are consumed here
        // instead of reaching views underneath.
        getContentView().setOnClickListener(this);
        // The card is bound with no item data. refreshHistory later reloads it through
        // loadRecords.
        viewHolder.historyCard.bindData((CardItemData) null);
        MaxAdsManager.getInstance().loadSearchPageFeedAd(getActivity(), viewHolder.adContainer);
    }

    /**
     * Needs initViews to have run, because viewHolder is null before then.
     */
    public void refreshHistory() {
        viewHolder.historyCard.loadRecords();
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder {
        SearchHistoryCardImpl historyCard;
        ViewGroup adContainer;

        ViewHolder(View contentView) {
            SearchRecommendCardImpl recommendCard = contentView.findViewById(R.id.search_recommend_card);
            historyCard = contentView.findViewById(R.id.search_history_card);
            ScrollView scrollView = contentView.findViewById(R.id.layout_root);
            adContainer = contentView.findViewById(R.id.ad_feed_content);
        }
    }
}
