/*
 * Shows a grid of either actor or tag cards built from a JSON string held in app config, chosen by
 * the "type" extra: 0 means actors, and any other value means tags. initView reads the type, sets
 * the title, loads both config strings from GlobalConfig and passes the selected one to
 * listHelper.handleResponse. parseResponse turns such a string into one card per entry of its tag
 * list. Refresh, load-more and auto-load are all switched off.
 */
package com.galvivo.module.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门演员列表
 */
public class ActivityTagsAndActors extends SwipeListFragmentActivity {

    private ViewHolder viewHolder;
    /**
     * Value stored under "config.index.actors", or null when unset. initView passes it to
     * handleResponse when type is 0.
     */
    private String actorsConfigKey;
    /**
     * Value stored under "config.index.tags", or null when unset. It is used for any type other
     * than 0.
     */
    private String tagsConfigKey;
    /**
     * Any nonzero value, not just 1, selects the tag title, the tag config string and card type
     * 38.
     */
    private int type = 0;//0:演员 1 频道

    /**
     * The type rides as an int extra. initView reads it with 0 as the default, so launching
     * without it shows actors.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityTagsAndActors.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tags_and_actors;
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
    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        // The result is used unchecked. If fromJson yields null, or the tag list is null, the loop
        // below throws a NullPointerException.
        ConfigIndexModels respDrama = GsonHelper.getInstance().fromJson(response, ConfigIndexModels.class);
        for (int i = 0; i < respDrama.getTagList().size(); i++) {
            // Builds one card per tag, in list order. Type 37 is used when type is 0, and 38
            // otherwise.
            cardItemDataList.add(new CardItemData(type == 0 ? 37 : 38, respDrama.getTagList().get(i)));
        }
        return cardItemDataList;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Column count comes straight from getFullSpanCount, with no per-style choice.
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().getFullSpanCount());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(this);
        // Read before the title and before the handleResponse call, since both branch on it.
        type = getIntent().getIntExtra("type", 0);
        viewHolder.titleView.setText(type == 0 ? "热门演员列表" : "热门频道列表");

        actorsConfigKey = GlobalConfig.getInstance().getString("config.index.actors", null);
        tagsConfigKey = GlobalConfig.getInstance().getString("config.index.tags", null);

        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilteredClick(View v) {
                finish();
            }
        });
        // Hands the selected config string, which may be null, to the list helper in place of a
        // fetched body.
        listHelper.handleResponse(type == 0 ? actorsConfigKey : tagsConfigKey, true);
    }

    class ViewHolder {
        LinearLayout backLayout;

        TextView titleView;

        ViewHolder(Activity activity) {
            backLayout = (LinearLayout) activity.findViewById(R.id.layout_back);
            titleView = (TextView) activity.findViewById(R.id.tv_title);

            RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);
            StatefulLayout stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }
}
