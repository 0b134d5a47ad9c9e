/*
 * One invite list page. It requests the list endpoint using the status in its pager tag, turns
 * each returned item into a card, and has response caching turned off. gson is taken in
 * initContent, so parseResponse depends on that having run. On load errors in states 0 or 1, it
 * shows a retryable error that reloads page 1.
 */
package com.galvivo.module.invite;

import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentInvitePager extends PagerListFragment {

    private Gson gson;

    @Override
    public void initContent() {
        gson = GsonWrapper.getGson();
    }


    @Override
    public List<CardItemData> parseResponse(String response) {
        List<CardItemData> datas = new ArrayList<>();
        RespInviteList jsonData = gson.fromJson(response, RespInviteList.class);
        // A null parse result or null data yields an empty list instead of throwing.
        if (jsonData == null
                || jsonData.getData() == null
                || jsonData.getData() == null) {
            return datas;
        }

        for (int i = 0; i < jsonData.getData().size(); i++) {
            datas.add(new CardItemData(16, jsonData.getData().get(i)));
        }

        return datas;
    }

    @Override
    public void onLoadError(int state, Throwable error) {
        // Other states leave the current view untouched. The retry switches back to loading before
        // requesting page 1 again.
        if (state == 0 || state == 1) {
            listHelper.statefulLayout.showError(v -> {
                listHelper.statefulLayout.showLoading();
                listHelper.loadPage(1, true);
            });
        }
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_pager;
    }

    @Override
    public String getRequestUrl() {
        // The tag object must be a String[], or the cast throws. Its first entry is the status, so
        // the "3" tag requests "/api/v2/invite/getList?status=3".
        return "/api/v2/invite/getList?status=" + ((String[]) getPagerTag().obj)[0];
    }
}
