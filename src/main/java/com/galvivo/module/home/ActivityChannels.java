/*
 * Lists drama categories from the category endpoint in a grid as wide as the full span count. Up
 * to 100 items are requested per page, with load more and caching off. Categories with typeMid 2
 * or typePid 0 are dropped, and the rest become cards of type 17. Tapping the back layout closes
 * the activity.
 */
package com.galvivo.module.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.danzhudmx.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityChannels extends SwipeListActivity implements View.OnClickListener {

    /**
     * Created in initView; onClick relies on the back layout being wired there.
     */
    private ViewHolder viewHolder;

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_channels;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back layout is the only view routed to this listener.
        if(id == R.id.layout_back){
            finish();
        }
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/getCategory?orderBy=type_id";
    }

    @Override
    public int getPageSize() {
        // Load more is off here, so this size bounds what one request asks for.
        return 100;
    }

    @Override
    public List<CardItemData> parseResponse(String json) {
        List<CardItemData> itemDataList = new ArrayList<>();
        // The data field is serialized back to JSON and parsed again as a list of RespCategory.
        // The response must parse to a non-null result with a non-null list for the loop to run.
        BaseResult baseResult = GsonHelper.getInstance().fromJson(json, BaseResult.class);
        String regularList = GsonHelper.getInstance().toJson(baseResult.getData());
        List<RespCategory> regularData = GsonHelper.getInstance().parseList(regularList, RespCategory.class);
        for (int i = 0; i < regularData.size(); i++) {
            // Example: a category with typeMid 2 is skipped whatever its typePid. One with typeMid
            // 1 and typePid 0 is skipped too. One with typeMid 1 and typePid 5 is shown.
            if(regularData.get(i).getTypeMid() == 2 ||
                    regularData.get(i).getTypePid() == 0){
                continue;
            }
            CardItemData itemData = new CardItemData(17, regularData.get(i));
            itemDataList.add(itemData);
        }
        return itemDataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count is the full span count, so category cards fill the whole row width.
        return new GridLayoutManager(getBaseContext(),
                DeviceCompatHelper.getInstance().getFullSpanCount());
    }

    class ViewHolder {
        LinearLayout backLayout;

        ViewHolder(Activity activity) {
            // Only the back layout is kept in a field; the other lookups go into locals.
            backLayout = activity.findViewById(R.id.layout_back);
            TextView mTitle = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            RecyclerView recyclerView = activity.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = activity.findViewById(com.galvivo.adv.R.id.layout_refresh);
            StatefulLayout statefulLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
        }
    }
}
