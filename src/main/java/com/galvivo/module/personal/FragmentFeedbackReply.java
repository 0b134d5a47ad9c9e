/*
 * Shows the user's submitted feedback as a list page inside the feedback host, with refresh and
 * load-more both on. The list base class requests getRequestUrl and passes the response text to
 * parseResponse. Each item then becomes a card of type 44, built through CardFactoryImpl.
 * reloadReplies lets the host restart the list from page 1 after new feedback is sent.
 */
package com.galvivo.module.personal;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFeedbackReply extends PagerListFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback_reply;
    }

    @Override
    public void initContent() {

    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public String getRequestUrl() {
        return "api/v1/feedback/getList?type=0";
    }

    @Override
    public List<CardItemData> parseResponse(String localJson) {
        // A null response, a null list or an empty list all give an empty list, never null.
        List<CardItemData> list = new ArrayList<>();
        RespFeedback respFeedback = GsonHelper.getInstance().fromJson(localJson, RespFeedback.class);

        if (respFeedback != null && respFeedback.getList() != null && !respFeedback.getList().isEmpty()) {
            for (int i = 0; i < respFeedback.getList().size(); i++) {
                // Items keep the server's order, one card per entry.
                list.add(new CardItemData(44, respFeedback.getList().get(i)));
            }
        }
        return list;
    }

    /**
     * Puts the stateful layout into its loading state first, then asks listHelper for page 1
     * again, so the list starts over.
     */
    public void reloadReplies() {
        listHelper.statefulLayout.showLoading();
        listHelper.loadPage(1, true);
    }
}
