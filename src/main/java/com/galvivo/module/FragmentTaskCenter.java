/*
 * Lists the user's daily tasks grouped by type, under a header showing total coins, the reward
 * total and check-in state. BaseListFragment runs the request and refresh through the overrides
 * here: a fixed URL, page size 100, no load-more, and parseResponse, which sorts tasks by type,
 * records the reward total with TaskHelper and emits a title card plus task cards for each type.
 * updateHeaderInfo re-reads the figures after loads, refreshes, reloads and check-in events.
 * EventBus delivers TaskEvent and SignEvent between the register in initViews and the unregister
 * in onDestroy, and page 1 is reloaded on every resume and every task event.
 */
package com.galvivo.module;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.event.SignEvent;
import com.galvivo.event.TaskEvent;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.task.TaskHeaderView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespTaskWrapper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentTaskCenter extends BaseListFragment implements WorkHandler.IWorkHandler {
    private ViewHolder holder;

    /**
     * Holds the header and title views used by initViews and updateHeaderInfo. holder stays null
     * until initViews builds it, which updateHeaderInfo and reloadData both check.
     */
    class ViewHolder {
        RelativeLayout headerLayout;
        RelativeLayout titleLayout;
        ImageView signButton;
        TextView signMsgView;
        ImageView backButton;
        TextView pointValueView;
        TextView cashMsgView;
        TextDrawableView pointTotalView;
        TextView withdrawView;

        ViewHolder(View view) {
            RecyclerView listView = view.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = view.findViewById(com.galvivo.adv.R.id.layout_refresh);
            signButton = view.findViewById(R.id.iv_sign_btn);
            signMsgView = view.findViewById(R.id.tv_sign_msg);
            backButton = view.findViewById(R.id.iv_back);
            TextView pointTitle = view.findViewById(R.id.tv_point_title);
            pointValueView = view.findViewById(R.id.tv_point_value);
            TextView pointMsg = view.findViewById(R.id.tv_point_msg);
            cashMsgView = view.findViewById(R.id.tv_cash_msg);
            View lineView = view.findViewById(com.galvivo.adv.R.id.view_line);
            pointTotalView = view.findViewById(R.id.tv_point_total);
            headerLayout = view.findViewById(R.id.layout_header);
            StatefulLayout statefulLayout = view.findViewById(com.galvivo.adv.R.id.layout_state);
            withdrawView = view.findViewById(R.id.tv_withdraw);
            titleLayout = view.findViewById(R.id.layout_title);
        }
    }

    @Override
    public void handleMessage(Message message) {
    }

    /**
     * When DialogDailySign.canShow reports false for this activity, a toast tells the user they
     * have already checked in today.
     */
    private void showSignDialog() {
        if (!DialogDailySign.canShow(getActivity())) {
            CommonToast.show("您今天已签到！");
        }
    }

    /**
     * Fills the header from BirdVipControl and TaskHelper: total coins formatted by StringUtils,
     * the reward total with a leading plus, and a cash line that puts the reward through
     * divideByAccountRatio and formats it into user_cash_msg via Html.fromHtml. A null holder
     * makes it a no-op until initViews has run.
     */
    private void updateHeaderInfo() {
        if (holder == null) {
            return;
        }
        holder.pointTotalView.setText("总金币 " + StringUtils.formatNumber(BirdVipControl.getPoints()));
        holder.pointValueView.setText("+" + TaskHelper.getInstance().getTotalReward());
        holder.cashMsgView.setText(Html.fromHtml(String.format(getResources().getString(R.string.user_cash_msg), Float.valueOf(BirdFormatUtils.divideByAccountRatio(TaskHelper.getInstance().getTotalReward())))));
        // When checked in today, the text reads "check-in succeeded" and the button is deselected.
        // Otherwise it reads "tap to check in" and the button is selected, so the selected state
        // marks a check-in still available.
        if (BirdVipControl.isCheckedInToday()) {
            holder.signMsgView.setText("签到成功");
            holder.signButton.setSelected(false);
            return;
        }
        holder.signMsgView.setText("点击签到");
        holder.signButton.setSelected(true);
    }

    /**
     * Every TaskEvent reloads page 1 through listHelper.
     */
    @Subscribe
    public void TaskEvent(TaskEvent event) {
        listHelper.loadPage(1, true);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        return new TaskHeaderView(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_center;
    }

    @Override
    public int getPageSize() {
        // Tasks are requested 100 per page. With load-more disabled below, this fragment itself
        // only ever asks for page 1.
        return 100;
    }

    @Override
    public String getRequestUrl() {
        return "api/task/getMyDailyTaskList.do";
    }

    @Override
    public void initViews() {
        holder = new ViewHolder(getRootView());
        // The header is padded down by the status bar height, and the root view is padded at the
        // bottom by the tab bar height.
        holder.headerLayout.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, 0);
        getRootView().setPadding(0, 0, 0, TabHelper.getTabBarHeight(getActivity()));
        // Inside MainTabActivity the title bar, with its back button, is hidden. Elsewhere it is
        // shown, and its back button finishes the host activity.
        holder.titleLayout.setVisibility(getActivity() instanceof MainTabActivity ? View.GONE : View.VISIBLE);
        holder.signButton.setOnClickListener(view -> showSignDialog());
        holder.headerLayout.setOnClickListener(view -> ActivityInviteDetail.launch(getContext()));
        holder.withdrawView.setOnClickListener(view -> ActivityBalance.start(getContext()));
        // Paired with the unregister in onDestroy; the two @Subscribe methods receive events only
        // in between.
        EventBus.getDefault().register(this);
        // A non-positive account rate hides the withdraw entry.
        if (ConfigAccountSetting.load().getRate() <= 0.0f) {
            holder.withdrawView.setVisibility(View.GONE);
        }
        holder.backButton.setOnClickListener(view -> getActivity().finish());
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        updateHeaderInfo();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        updateHeaderInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so the task list is fetched again each time the fragment
        // resumes.
        listHelper.loadPage(1, true);
    }

    @Subscribe
    public void onSignEvent(SignEvent signEvent) {
        updateHeaderInfo();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        updateHeaderInfo();
        // A non-null holder means initViews has run, and only then is page 1 reloaded.
        if (holder != null) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * Returns null when the JSON does not parse to a wrapper, the code is not 200 or data is
     * missing.
     */
    @Override
    public List<CardItemData> parseResponse(String str) {
        RespTaskWrapper wrapper = GsonHelper.getInstance().fromJson(str, RespTaskWrapper.class);
        if (wrapper == null || wrapper.getCode() != 200 || wrapper.getData() == null) {
            return null;
        }
        // Sorting by type first places equal types next to each other before
        // CollectionUtil.groupBy splits them with the same comparator. updateTotalReward sees the
        // whole sorted list.
        Collections.sort(wrapper.getData(), (task, task1) -> {
         return task.getType() - task1.getType();
        });
        TaskHelper.getInstance().updateTotalReward(wrapper.getData());
        List<List<RespTask>> allGroups = CollectionUtil.groupBy(wrapper.getData(), (task, task1) ->  {
                return task.getType() - task1.getType();
            });
        List<CardItemData> list = new ArrayList();
        for (int i = 0; i < allGroups.size(); i++) {
            // Each group yields a type-47 title card named by TaskHelper.getGroupName from its
            // first task's type, then one type-46 card per task. For example, tasks typed 2, 1, 2
            // sort to 1, 2, 2 and group as [1] and [2, 2], giving: title 1, task, title 2, task,
            // task.
            list.add(new CardItemData(47, TaskHelper.getGroupName(allGroups.get(i).get(0).getType())));
            for (int j = 0; j < allGroups.get(i).size(); j++) {
                list.add(new CardItemData(46, allGroups.get(i).get(j)));
            }
        }
        return list;
    }

    /**
     * Opens this fragment in a CommonFragmentActivity, where the title bar and back button are
     * shown.
     */
    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentTaskCenter.class);
    }
}
