/*
 * Shows the dramas of one topic as a grid, requested from api/v3/drama/list with the topic's vod
 * ids as a parameter. The screen is opened either with a TopicListBean extra or with a config key
 * plus a topic name. initData resolves topic and vodIds from whichever was given, looking the name
 * up in the ConfigIndexTopics stored under that key. From then on, the topic's style sets the
 * column count in getLayoutManager and each card's type in parseResponse. getRequestParams adds
 * vodIds to the request.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTopicMovieList extends SwipeListActivity {

    /**
     * Holds the back button and title view, set in initView.
     */
    private ViewHolder viewHolder;
    // 专题名称
    private String topicName = "";
    // 专题ID列表
    private String vodIds;
    // 专题配置键
    private String configKey;
    // 专题配置
    private ConfigIndexTopics topicsConfig;
    //专题数据
    private ConfigIndexTopics.TopicListBean topic;

    /**
     * Only the key and name are sent; initData finds the topic by matching this name inside the
     * config stored under the key. The name also becomes the screen title.
     */
    public static void launchWithConfigKey(Context context, String configKey,
                                           String topicName) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName",topicName);
        intent.putExtra("configKey", configKey);
        context.startActivity(intent);
    }

    /**
     * Sends the topic itself under "topicList", so initData skips the config lookup. The name is
     * still sent separately and used as the title.
     */
    public static void launchWithTopic(Context context, ConfigIndexTopics.TopicListBean topic,
            String topicName) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName",topicName);
        intent.putExtra("topicList", topic);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Null when the extra is missing. initView shows it unchanged as the title.
        topicName = getIntent().getStringExtra("topicName");
        configKey = getIntent().getStringExtra("configKey");
        topic = (ConfigIndexTopics.TopicListBean) getIntent().getSerializableExtra("topicList");
        // A topic passed in the intent takes priority, and configKey is only consulted without
        // one.
        if (topic == null) {
            // With null as the default, a missing config leaves topicsConfig null, and the loop
            // below then throws a NullPointerException.
            this.topicsConfig = GlobalConfig.getInstance().getObject(configKey, ConfigIndexTopics.class, null);
            for (int i = 0; i < topicsConfig.getTopicList().size(); i++) {
                // Topics are matched by exact name; the first match wins. With no match, topic
                // stays null: the layout manager uses its default, and parseResponse throws on it,
                // which the list shows as its error state.
                if (TextUtils.equals(topicsConfig.getTopicList().get(i).getName(), topicName)) {
                    this.vodIds = topicsConfig.getTopicList().get(i).getList();
                    this.topic = topicsConfig.getTopicList().get(i);
                    break;
                }
            }
        }else {
            // Ids come from the passed topic's list, with no config involved.
            this.vodIds = topic.getList();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_movie_list;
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
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        int spanCount = 3;
        // Styles 1, 2, 4 and 6 give two columns, and styles 0, 3 and 5 give three. For example,
        // style 4 gives 2 before adjustForTablet.
        switch (topic == null ? -1 : topic.getStyle()) {
            case 0:
                spanCount = 3;
                break;
            case 1:
                spanCount = 2;
                break;
            case 2:
                spanCount = 2;
                break;
            case 5:
                spanCount = 3;
                break;
            case 4:
                spanCount = 2;
                break;
            case 3:
                spanCount = 3;
                break;
            case 6:
                spanCount = 2;
                break;
            default:
                // Reached for a null topic (mapped to -1) or an unlisted style. It picks 2 or 3
                // columns from isHorizontalStyle.
                spanCount = GCDefaultConst.isHorizontalStyle() ? 2: 3;
                break;
        }

        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().adjustForTablet(spanCount));
    }

    @Override
    public List<CardItemData> parseResponse(String response) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        RespDrama respDrama = GsonHelper.getInstance().fromJson(response, RespDrama.class);
        // A null response, data or list yields an empty list rather than an exception.
        if (respDrama != null && respDrama.getData() != null && respDrama.getData().getList() != null) {
            for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                // These ifs are independent, but at most one can match. Styles 0, 3 and 5 give 39,
                // style 1 gives 40, styles 2, 4 and 6 give 41, and anything else stays 800. The
                // two-column styles above are exactly those mapped to 40 or 41.
                int itemType = 800;
                if (topic.getStyle() == 0) {
                    itemType = 39;
                }
                if (topic.getStyle() == 1) {
                    itemType = 40;
                }
                if (topic.getStyle() == 2) {
                    itemType = 41;
                }
                if (topic.getStyle() == 3) {
                    itemType = 39;
                }
                if (topic.getStyle() == 4) {
                    itemType = 41;
                }
                if (topic.getStyle() == 5) {
                    itemType = 39;
                }
                if (topic.getStyle() == 6) {
                    itemType = 41;
                }
                cardItemDataList.add(new CardItemData(itemType, respDrama.getData().getList().get(i)));
            }

        }
        return cardItemDataList;
    }

    @Override
    public String getRequestUrl() {
        // A relative path whose query string already sets brief=false; other parameters come from
        // getRequestParams.
        return "api/v3/drama/list?brief=false";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Starts from the base class's parameters when there are any, otherwise from an empty map.
        // If vodIds was never set, the "vodIds" entry holds null.
        Map<String, String> params = super.getRequestParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("vodIds", vodIds);
        return params;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(this);
        // The title is the launcher's name string, even when a topic object was passed.
        viewHolder.titleView.setText(topicName);

        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilteredClick(View v) {
                finish();
            }
        });
    }

    class ViewHolder {

        LinearLayout backLayout;
        TextView titleView;

        ViewHolder(SwipeListActivity activity) {
            backLayout = (LinearLayout)activity.findViewById(R.id.layout_back);
            titleView = (TextView) activity.findViewById(R.id.tv_title);

            RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);
            StatefulLayout stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
        }
    }

}
