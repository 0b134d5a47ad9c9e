/*
 * Fragment listing Thunder download tasks from IThunderProvider under two tabs: tab 1 shows tasks
 * whose status is not 2, and tab 2 shows those with status 2. Each refresh starts a thread that
 * runs run(), which queries the provider into the shared tasks field and sends a message to
 * workHandler; handleMessage then makes listHelper reload, and parseResponse turns tasks into
 * cards. Edit mode is toggled by EditEvent type 0, posted by the edit button and after a bulk
 * delete, and opens or closes a drawer holding select-all and delete. initView must run first,
 * because it creates the view holder, provider, handler and registrations that onDestroy undoes.
 */
package com.galvivo.module.download;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.danzhudmx.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.LayoutStorageInfo;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.download.DialogDownloadAdd;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentThunder extends BaseListFragment implements View.OnClickListener, Runnable, WorkHandler.IWorkHandler, IDownloadInterface {
    /**
     * Flipped only in onEditEvent; parseResponse copies it onto each new card.
     */
    private boolean editMode = false;
    /**
     * Written on refresh threads in run() and on the main thread in deleteSelected, and read by
     * parseResponse; null until the first query finishes.
     */
    private List<ThunderTaskModel> tasks;
    /**
     * 1 or 2, set by selectTab and read in run() to choose the status filter; the screen starts on
     * tab 1.
     */
    private int tabType = 1;
    private ViewHolder viewHolder;
    /**
     * Receives the message run() sends when a query finishes.
     */
    private WorkHandler workHandler;
    /**
     * Fetched once in initView; null if the Thunder component was not loaded.
     */
    private IThunderProvider thunderProvider;

    /**
     * Opens this fragment in a single-top host activity; when MainTabActivity hosts it instead,
     * initView hides the back button and storage info.
     */
    public static void start(Context context) {
        BirdCommentActivitySingleTop.startFragment(context, FragmentThunder.class);
    }

    private void deleteSelected() {
        // Only the selected tasks are stopped before the selected entries are deleted.
        List<String> magnets = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected()) {
                magnets.add(((ThunderTaskModel) getData().get(i).getData()).getUrl());
            }
        }
        // If nothing is selected, no tasks are stopped or deleted.
        if (magnets.isEmpty()) {
            CommonToast.showToast("您还没选中要删除项!");
            return;
        }
        // The list shows its progress state while the stop and delete calls run on this thread.
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        for (String magnet : magnets) {
            thunderProvider.stopTask(magnet);
        }
        thunderProvider.delete(magnets);
        CommonToast.showToast("删除成功!");
        // Posting EditEvent(0) toggles edit mode through onEditEvent, the same event the edit
        // button sends.
        EventBus.getDefault().post(new EditEvent(0));
        // tasks briefly holds the unfiltered queryTask() result until the refresh thread replaces
        // it with the current tab's list.
        tasks = thunderProvider.queryTask();
        refreshTasks();
        listHelper.setState(AbsStatefulLayout.State.CONTENT);
    }

    private void handleIntentData() {
        // If the host activity was started with a data URI, that URI is shown in the add-download
        // dialog; the check covers both a missing intent and missing data.
        if (getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            String url = getActivity().getIntent().getData().toString();
            DialogDownloadAdd.showWithUrl(getActivity(), url);
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    /**
     * Data is local, so there is no request URL and pull-to-refresh stays off.
     */
    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void handleMessage(Message message) {
        // The message content is ignored. Any message just reloads from parseResponse using the
        // tasks fetched in run().
        listHelper.handleResponse((String) null, true);
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(getLayoutView());
        // When the fragment is embedded in the main tab screen, the back button and storage info
        // are hidden.
        if (getActivity() instanceof MainTabActivity) {
            viewHolder.backLayout.setVisibility(View.GONE);
            viewHolder.storageInfo.setVisibility(View.GONE);
        }
        // Top padding clears the status bar and bottom padding clears the main tab bar.
        getLayoutView().setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getBottomBarHeight(getActivity()));
        // The provider and handler must exist before updateUnreadBadge at the end, which queries
        // the provider and starts the first refresh thread that sends to workHandler.
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        workHandler = new WorkHandler(this);
        GsonWrapper.init();
        // The EventBus registration and the ThunderObserver registration below are both undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.addButton.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.subTitle1Tab.setOnClickListener(this);
        viewHolder.subTitle2Tab.setOnClickListener(this);
        viewHolder.selectAllButton.setOnClickListener(this);
        ThunderObserver.getInstance().register(this, listHelper);
        ((SimpleItemAnimator) viewHolder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        handleIntentData();
        updateUnreadBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDownloadEvent(BtDownloadEvent event) {
        refreshTasks();
    }

    @Override
    public void onClick(View v) {
        // Ids are checked with separate ifs, but a view has one id, so at most one branch runs per
        // click.
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_edit) {
            EventBus.getDefault().post(new EditEvent(0));
        }
        if (v.getId() == R.id.iv_add) {
            DialogDownloadAdd.showDialog(getActivity());
        }
        if (v.getId() == R.id.tv_btn_all) {
            // Select-all is a toggle: its selected state flips, every row copies it, and the label
            // switches between 全选 and 全不选 to offer the opposite action.
            viewHolder.selectAllButton.setSelected(!viewHolder.selectAllButton.isSelected());
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setSelected(viewHolder.selectAllButton.isSelected());
            }
            viewHolder.selectAllButton.setText(viewHolder.selectAllButton.isSelected() ? "全不选" : "全选");
            reloadData();
        }
        if (v.getId() == com.galvivo.bird.R.id.tv_sub_title_1) {
            selectTab(1);
        }
        if (v.getId() == com.galvivo.bird.R.id.tv_sub_title_2) {
            selectTab(2);
            // 清除未读跟标识
            DefaultSPTools.getInstance().putInt("download_finish_unread_count", 0);
            // With the stored count now 0, updateUnreadBadge hides the badge and starts another
            // refresh, alongside the one selectTab(2) already started.
            updateUnreadBadge();
        }
        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThunderObserver.getInstance().unregister(this, listHelper);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
        // Only editType 0 is handled; each toggle sets the edit flag on every current row,
        // redraws, and opens or closes the drawer.
        if (event.editType == 0) {
            editMode = !editMode;
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setEditMode(editMode);
            }
            reloadData();
            if (editMode) {
                viewHolder.drawerView.open(drawerListener);
            } else {
                viewHolder.drawerView.close(drawerListener);
            }
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTasks();
    }

    @Override
    public synchronized void run() {
        if (tabType == 1) {
            // Status 2 is the split: tab 1 queries every other status, tab 2 only status 2, the
            // same status counted in finishCountView.
            tasks = thunderProvider.queryTaskByExceptStatus(2);
        } else {
            tasks = thunderProvider.queryTaskByStatus(2);
        }
        // The message content is unused; handleMessage only reloads.
        workHandler.sendEmptyMessage(-1);
    }

    /**
     * Each callback acts only if editMode still matches the drawer's new state, so a callback for
     * a move that editMode has since reversed leaves the margin and edit button alone.
     */
    public DrawerListener drawerListener = new DrawerListener() {

        @Override
        public void onDrawerClosed(View drawerContent) {
            if (!editMode) {
                updateBottomMargin();
                viewHolder.editButton.setSelected(false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerContent) {
            if (editMode) {
                updateBottomMargin();
                viewHolder.editButton.setSelected(true);
            }
        }
    };

    public void updateBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.statefulLayout.getLayoutParams();
        // In edit mode the margin is favorite_margin_bottom minus storage_layout_hight minus 10
        // dpUnit; with 60 and 20 px and a dpUnit of 3 that is 60 - 20 - 30 = 10 px. Outside edit
        // mode it is 0.
        int bottomMargin = (int) (getResources().getDimension(com.galvivo.bird.R.dimen.favorite_margin_bottom) - getResources().getDimension(com.galvivo.bird.R.dimen.storage_layout_hight));
        layoutParams.bottomMargin = editMode ? bottomMargin - dpUnit * 10 : 0;
        viewHolder.statefulLayout.setLayoutParams(layoutParams);
    }

    public void updateUnreadBadge() {
        // The count is stored under download_finish_unread_count and reset to 0 by a tab-2 click;
        // a value of 0 or less hides the badge.
        int unreadCount = DefaultSPTools.getInstance().getInt("download_finish_unread_count", 0);
        viewHolder.unreadCountView.setVisibility(unreadCount <= 0 ? View.GONE : View.VISIBLE);
        viewHolder.unreadCountView.setText(unreadCount + "");
        // The total uses status 2, the tab-2 filter, and is queried on the calling thread.
        viewHolder.finishCountView.setText("" + thunderProvider.queryDownloadCount(2));
        refreshTasks();
    }

    public void refreshTasks() {
        // Each call starts a new thread running run(); nothing limits how many start, but run() is
        // synchronized.
        new Thread(this).start();
    }

    private void selectTab(int tabType) {
        // tabType is stored before refreshTasks so the new thread's run() reads the new tab.
        this.tabType = tabType;
        viewHolder.subTitle1Tab.setSelected(tabType == 1);
        viewHolder.subTitle2Tab.setSelected(tabType == 2);
        viewHolder.subTitle1Tab.setTextColor(getResources().getColor(tabType == 1 ? com.galvivo.adv.R.color.color_red : com.galvivo.adv.R.color.color_gran));
        viewHolder.subTitle2Tab.setTextColor(getResources().getColor(tabType == 2 ? com.galvivo.adv.R.color.color_red : com.galvivo.adv.R.color.color_gran));
        refreshTasks();
    }

    @Override
    public List<CardItemData> parseResponse(String param) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        // Before the first query finishes, tasks is null and an empty list is returned.
        if (tasks == null) return cardItemDataList;
        for (int i = 0; i < tasks.size(); i++) {
            DramaBean dramaBean;
            try {
                // Each task's extra JSON is parsed into a DramaBean only to pick the card type: a
                // parse exception gives an empty bean and type 21, a null result gives type 23,
                // and any other bean gives type 21.
                dramaBean = GsonHelper.getInstance().fromJson(tasks.get(i).getExtraJson(), DramaBean.class);
            } catch (Exception e) {
                dramaBean = new DramaBean();
            }
            if (dramaBean == null) {
                cardItemDataList.add(new CardItemData(23, tasks.get(i)));
            } else {
                cardItemDataList.add(new CardItemData(21, tasks.get(i)));
            }
            if (CollectionUtil.isEmpty(cardItemDataList)) continue;
            // New cards take the current edit mode, so rows rebuilt while editing still appear in
            // edit mode.
            cardItemDataList.get(cardItemDataList.size() - 1).setEditMode(editMode);
        }
        return cardItemDataList;
    }

    @Override
    public void onCardItemEvent(int actionId, Object data, AbsCardItemView view) {
        super.onCardItemEvent(actionId, data, view);
        // Action 0 asks for confirmation, then stops and deletes only this task by its URL and
        // refreshes; the dialog closes on either answer.
        if (actionId == 0) {
            ThunderTaskModel task = (ThunderTaskModel) data;
            SampleDialog deleteDialog = new SampleDialog(getActivity());
            deleteDialog.setTitle("删除提示");
            deleteDialog.setContent("确认删除“" + task.getName() + "”?");
            deleteDialog.setOnDialogListener(confirm -> {
                if (confirm) {
                    thunderProvider.stopTask(task.getUrl());
                    List<String> magnets = new ArrayList<>();
                    magnets.add(task.getUrl());
                    thunderProvider.delete(magnets);
                    refreshTasks();
                }
                deleteDialog.dismiss();
            });
            deleteDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_thunder;
    }

    /**
     * Looks up the layout's views once; the ids come from several modules' R classes.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        TextView subTitle1Tab;
        TextView subTitle2Tab;
        ImageView addButton;
        ImageView editButton;
        LayoutStorageInfo storageInfo;
        RecyclerView recyclerView;
        StatefulLayout statefulLayout;
        TextView selectAllButton;
        TextView deleteButton;
        DrawerView drawerView;
        TextView unreadCountView;
        TextView finishCountView;

        ViewHolder(View v) {
            backLayout = (LinearLayout) v.findViewById(R.id.layout_back);
            TextView title = (TextView) v.findViewById(com.galvivo.danmu.R.id.tv_title);
            addButton = (ImageView) v.findViewById(R.id.iv_add);
            editButton = (ImageView) v.findViewById(R.id.iv_edit);
            RelativeLayout titleLayout = (RelativeLayout) v.findViewById(com.galvivo.bird.R.id.layout_title);
            subTitle1Tab = (TextView) v.findViewById(com.galvivo.bird.R.id.tv_sub_title_1);
            subTitle2Tab = (TextView) v.findViewById(com.galvivo.bird.R.id.tv_sub_title_2);
            RelativeLayout subTitlelayout = (RelativeLayout) v.findViewById(com.galvivo.bird.R.id.layout_sub_title);
            storageInfo = (LayoutStorageInfo) v.findViewById(R.id.layout_storage_info);
            recyclerView = (RecyclerView) v.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.findViewById(com.galvivo.adv.R.id.layout_refresh);
            statefulLayout = (StatefulLayout) v.findViewById(com.galvivo.adv.R.id.layout_state);
            selectAllButton = (TextView) v.findViewById(R.id.tv_btn_all);
            deleteButton = (TextView) v.findViewById(R.id.tv_btn_delete);
            drawerView = (DrawerView) v.findViewById(R.id.drawer_view);
            unreadCountView = (TextView) v.findViewById(com.galvivo.bird.R.id.tv_unread_count);
            finishCountView = (TextView) v.findViewById(com.galvivo.bird.R.id.tv_finish_count);
        }

    }
}
