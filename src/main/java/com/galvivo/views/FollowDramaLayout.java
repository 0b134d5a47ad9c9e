/*
 * Shows the user's locally stored follows as a horizontal card list. loadData asks
 * VideoFollowService to load follows asynchronously, with this layout as the callback.
 * onFollowsLoaded serializes the follows to JSON and feeds that string to the list helper as a
 * response. parseData turns such a string back into one card per follow. Load-more, auto-load and
 * refresh are all disabled, and getRequestUrl returns null because no network request is made.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.base.utils.CollectionUtils;

public class FollowDramaLayout extends BaseListLayout implements VideoFollowService.OnLoadListener {

    public FollowDramaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFollowsLoaded(List<VideoFollow> videoFollows) {
        // The whole layout hides when a load returns no follows, and shows again when a later load
        // returns some.
        setVisibility(CollectionUtils.isEmpty(videoFollows) ? View.GONE : View.VISIBLE);
        // Local follows are fed to the list as a JSON response
        listHelper.handleResponse(GsonHelper.getInstance().toJson(videoFollows), true);
        listHelper.recyclerView.scrollTo(0, 0);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.follow_drama_layout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public String getRequestUrl() {
        // Returns no URL because the data comes from the local follow service.
        return null;
    }

    @Override
    public void loadData() {
        loadFollows();
    }

    public void loadFollows() {
        // Passes the arguments 0 and 20 on every call, and this layout receives the result in
        // onFollowsLoaded.
        VideoFollowService.loadFollowsAsync(
                0,
                20,
                FollowDramaLayout.this);
    }

    @Override
    public List<CardItemData> parseData(String response) {
        List<CardItemData> itemDataList = new ArrayList<>();
        // Expects a JSON array of VideoFollow objects, which is the shape onFollowsLoaded
        // produces.
        List<VideoFollow> list = GsonHelper.getInstance().parseList(response, VideoFollow.class);
        for (int i = 0; i < list.size(); i++) {
            CardItemData itemData = new CardItemData();
            itemData.setData(list.get(i));
            // Every follow is tagged with the same card type, 48.
            itemData.setType(48);
            itemDataList.add(itemData);
        }
        return itemDataList;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }
}
