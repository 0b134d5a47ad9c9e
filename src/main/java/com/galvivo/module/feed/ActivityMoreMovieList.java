/*
 * Shows one section's dramas as a grid of cards, using the SectionsCardInfo passed in the
 * launching intent rather than a fetched response. start puts the section under the "data" extra,
 * and initData reads it back. The section's card style picks the column count in getLayoutManager
 * and the card type in initView. initView fills the list helper's data list directly. Both of
 * those methods read sectionsInfo, so each checks it for null on its own.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类列表
 */
public class ActivityMoreMovieList extends SwipeListActivity {

    /**
     * Holds the back button and title view looked up in initView.
     */
    private ViewHolder viewHolder;

    /**
     * Set in initData from the "data" extra and null when that extra is absent. Its card style
     * drives both the grid width and each card's type.
     */
    private SectionsCardInfo sectionsInfo;

    /**
     * The section travels as a Serializable extra under "data", which is the key initData reads
     * back.
     */
    public static void start(Context context, SectionsCardInfo info) {
        Intent intent = new Intent(context, ActivityMoreMovieList.class);
        intent.putExtra("data", info);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra or a section without a vod list closes the screen.
        sectionsInfo = (SectionsCardInfo) getIntent().getSerializableExtra("data");
        if (sectionsInfo == null || sectionsInfo.getVodList() == null) {
            // finish() does not stop this method. getLayoutManager and initView still guard
            // against a null section themselves.
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_movie_list;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Styles 2, 3, 5 and 7 get two columns, and every other style gets three, including 0 used
        // for a null section. For example, style 5 gives 2, and the count is then passed through
        // adjustForTablet.
        int spanCount = 3;
        int cardStyle = sectionsInfo != null ? sectionsInfo.getCardStyle() : 0;
        if(cardStyle ==2||cardStyle==3||cardStyle==5||cardStyle==7){
            spanCount = 2;
        }
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().adjustForTablet(spanCount));
    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        // Cards are built from the intent's section in initView, so nothing is parsed here.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return "";
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(this);
        // Same check as initData. When it fails, the list stays empty, but the back button below
        // is still wired.
        if (sectionsInfo != null && sectionsInfo.getVodList() != null) {
            viewHolder.titleView.setText(sectionsInfo.getSectionName());

            List<CardItemData> cardItemDataList = new ArrayList<>();
            for (DramaBean dramaBean : sectionsInfo.getVodList()) {
                // 800 is the type for any style outside 1 to 7. Styles 1, 4 and 6 give 39, style 2
                // gives 40, and styles 3, 5 and 7 give 41; for example, style 6 yields 39. The
                // two-column styles in getLayoutManager are exactly those mapped to 40 or 41.
                int itemType = 800;
                if (sectionsInfo.getCardStyle() == 1) {
                    itemType = 39;
                } else if (sectionsInfo.getCardStyle() == 2) {
                    itemType = 40;
                } else if (sectionsInfo.getCardStyle() == 3) {
                    itemType = 41;
                } else if (sectionsInfo.getCardStyle() == 4) {
                    itemType = 39;
                } else if (sectionsInfo.getCardStyle() == 5) {
                    itemType = 41;
                } else if (sectionsInfo.getCardStyle() == 6) {
                    itemType = 39;
                } else if (sectionsInfo.getCardStyle() == 7) {
                    itemType = 41;
                }
                cardItemDataList.add(new CardItemData(itemType, dramaBean));
            }
            // Cards are appended rather than replacing the list, and the adapter is then told the
            // whole data set changed.
            listHelper.getDataList().addAll(cardItemDataList);
            listHelper.getAdapter().notifyDataSetChanged();
        }
        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilteredClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finds the views by id in the activity, so it only works once the content layout is in place.
     */
    class ViewHolder {

        LinearLayout backLayout;
        TextView titleView;

        ViewHolder(SwipeListActivity activity) {
            backLayout = (LinearLayout) activity.findViewById(R.id.layout_back);
            titleView = (TextView) activity.findViewById(R.id.tv_title);
            RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);
            StatefulLayout stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }

}
