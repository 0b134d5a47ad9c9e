/*
 * Lists the user's watch-history records in a grid and lets them select and delete entries.
 * Records are read from VideoRecordService's local store. Logged-out users get them directly;
 * logged-in users get them after a remote fetch, whether that fetch succeeds or fails. The result
 * goes back as JSON through listHelper into parseResponse. The edit icon posts an EditEvent that
 * this fragment receives itself. That event flips editMode on every card, reloads the list and
 * opens or closes the drawer, whose listener then adjusts the list margin and the icon. Deleting
 * runs through deleteSelected and ends in onDeleteFinished.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.danzhudmx.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.EditEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRecord extends BaseListFragment implements View.OnClickListener {
    private ViewHolder viewHolder;
    /**
     * editMode is copied onto every card when it is toggled, and again in parseResponse, so
     * reloaded cards keep the current mode.
     */
    private boolean editMode = false;
    /**
     * Each callback acts only when the drawer ends in the state editMode asks for: closed when
     * off, open when on.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateLayoutMargin();
                viewHolder.editIcon.setSelected(false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateLayoutMargin();
                viewHolder.editIcon.setSelected(true);
            }
        }
    };

    /**
     * Collects the drama ids of the selected cards and deletes by drama ID, as the inline comment
     * notes. Logged-out users delete locally and logged-in users delete remotely. If nothing is
     * selected, the loading state is dismissed right away.
     */
    private void deleteSelected() {
        viewHolder.stateLayout.showLoading();

        ArrayList<Integer> recordArrayList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected()) {
                // The cast holds because parseResponse builds every card from a VideoRecord.
                VideoRecord videoRecord = (VideoRecord) getData().get(i).getData();
                recordArrayList.add(videoRecord.getVideoDramaId());//按照部ID
            }
        }
        if (!recordArrayList.isEmpty()) {
            String username = UserProvider.getInstance().getUsername();
            if (TextUtils.isEmpty(username)) {
                // Both the local path and the remote path end in onDeleteFinished, which hides the
                // loading state.
                VideoRecordService.deleteRecords(recordArrayList, this::onDeleteFinished);
            } else {
                VideoRecordService.deleteRemoteRecords(username, recordArrayList, this::onDeleteFinished);
            }
        } else {
            viewHolder.stateLayout.showContent();
        }
    }

    /**
     * Reads up to 100 records from offset 0, serialises them to JSON and hands the text to
     * listHelper.handleResponse.
     */
    private void loadRecords() {
        String username = UserProvider.getInstance().getUsername();
        if(TextUtils.isEmpty(username)){
            VideoRecordService.loadRecords(0, 100, parseRecord -> listHelper.handleResponse(GsonHelper.getInstance().toJson(parseRecord), true));
        }else{
            /**
             * 同步远程数据
             */
            VideoRecordService.fetchRemoteRecords(username, new OnHttpListener() {
                // The local store is read in the same way on success and on failure of the remote
                // fetch. So the list still shows local records when the network call fails.
                @Override
                public void onData(Object data) throws Throwable {
                    VideoRecordService.loadRecords(0, 100, parseRecord -> listHelper.handleResponse(GsonHelper.getInstance().toJson(parseRecord), true));
                }

                @Override
                public boolean handleError(Throwable error) {
                    VideoRecordService.loadRecords(0, 100, parseRecord -> listHelper.handleResponse(GsonHelper.getInstance().toJson(parseRecord), true));
                    // After the local load starts, the error still goes to the default handling.
                    return super.handleError(error);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_record;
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
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public String[] getPageParamsNames() {
        return new String[]{"start", "size"};
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from DeviceCompatHelper, so it can differ between devices.
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getHeaderSpanCount());
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public void initViews() {
        viewHolder = new ViewHolder(getContentView());
        // Registered here and unregistered in onDestroy. The edit icon's click reaches onEditEvent
        // only through this registration.
        EventBus.getDefault().register(this);
        viewHolder.drawerView.setOnClickListener(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.editIcon.setOnClickListener(this);
        viewHolder.selectAllView.setOnClickListener(this);
        viewHolder.deleteView.setOnClickListener(this);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }

        if (v.getId() == R.id.iv_edit) {
            // The mode is not flipped here. The posted event is handled in onEditEvent on the main
            // thread.
            EventBus.getDefault().post(new EditEvent(0));
        }

        if (v.getId() == R.id.tv_btn_all) {
            // Flips the button's selected state and copies it onto every card. The label switches
            // between the select-none and select-all texts.
            viewHolder.selectAllView.setSelected(!viewHolder.selectAllView.isSelected());
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setSelected(viewHolder.selectAllView.isSelected());
            }
            viewHolder.selectAllView.setText(viewHolder.selectAllView.isSelected() ? "全不选" : "全选");
            reloadData();
        }
        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent editEvent) {
        // Edit events of any other type are ignored here.
        if (editEvent.editType == 0) {//点击了头部编辑图标
            // Every card gets the new mode before the reload. The drawer listener then updates the
            // margin and icon once the drawer settles.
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
    public void onResume() {
        super.onResume();
        // Records reload on every resume, so changes made elsewhere appear when the screen
        // returns. An interstitial is also requested with the record screen's configured integer.
        loadRecords();
        AdvInterstitialDialog.show(getActivity(),  GlobalApp.getIntegerRes(com.galvivo.bird.R.integer.ad_interstitial_record));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks MaxAdsManager to load or show the history ad once the view exists.
        MaxAdsManager.getInstance().loadOrShowHistoryAd(getActivity());
    }

    static class ViewHolder {
        LinearLayout backLayout;
        ImageView editIcon;
        StatefulLayout stateLayout;
        TextView selectAllView;
        TextView deleteView;
        DrawerView drawerView;

        ViewHolder(View contentView) {
            backLayout = contentView.findViewById(R.id.layout_back);
            editIcon = contentView.findViewById(R.id.iv_edit);
            RelativeLayout topLayout = contentView.findViewById(com.galvivo.bird.R.id.layout_title);
            RecyclerView recyclerView = contentView.findViewById(com.galvivo.adv.R.id.recycler_view);
            SwipeRefreshLayout refreshLayout = contentView.findViewById(com.galvivo.adv.R.id.layout_refresh);
            stateLayout = contentView.findViewById(com.galvivo.adv.R.id.layout_state);
            selectAllView = contentView.findViewById(R.id.tv_btn_all);
            deleteView = contentView.findViewById(R.id.tv_btn_delete);
            drawerView = contentView.findViewById(R.id.drawer_view);
        }
    }

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentRecord.class);
    }


    /**
     * Called from the drawer listener. setLayoutParams must run for the new margin to take effect.
     * For example, with favorite_margin_bottom at 60 px and dpUnit 3, the margin becomes 30.
     */
    public void updateLayoutMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams();
        // In edit mode the bottom margin makes room for the drawer. It is favorite_margin_bottom
        // minus 10 dpUnit, and it is 0 otherwise.
        layoutParams.bottomMargin = editMode ? ((int) getResources().getDimension(com.galvivo.bird.R.dimen.favorite_margin_bottom) - (10 * dpUnit)) : 0;
        viewHolder.stateLayout.setLayoutParams(layoutParams);
    }

    /**
     * Loading is hidden either way. On success the list reloads from the store and UserEvent 6 is
     * posted; on failure a retry toast is shown.
     */
    private void onDeleteFinished(boolean success) {
        viewHolder.stateLayout.showContent();
        if (success) {
            loadRecords();
            EventBus.getDefault().post(new UserEvent(6));
        } else {
            CommonToast.getInstance().show("删除失败，请重试");
        }
    }

    /**
     * Videos of type 0 become card type 14, and all other types become card type 13.
     */
    @Override
    public List<CardItemData> parseResponse(String localJson) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        List<VideoRecord> parseRecord = GsonHelper.getInstance().parseList(localJson, VideoRecord.class);
        for (int i = 0; i < parseRecord.size(); i++) {
            CardItemData cardItemData = new CardItemData();
            cardItemData.setData(parseRecord.get(i));
            cardItemData.setType(parseRecord.get(i).getVideoType() == 0 ? 14 : 13);
            cardItemDataList.add(cardItemData);
        }

        // Sets the current editMode on the new cards, so a reload during editing keeps the
        // checkboxes showing.
        for (int i = 0; i < cardItemDataList.size(); i++) {
            cardItemDataList.get(i).setEditMode(editMode);
        }
        return cardItemDataList;
    }
}
