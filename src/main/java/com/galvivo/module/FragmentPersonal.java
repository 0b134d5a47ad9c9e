/*
 * Builds the personal-center tab: it binds a view holder over the fragment layout, sends every
 * tappable row to one click handler, and fills the header, sign-in, balance, counter, invite and
 * link rows from UserProvider, BirdVipControl and BirdCountHelper. initView wires the listeners
 * and does the first fill, and onStart repeats it through refreshData. onUserEvent is the shared
 * redraw path and takes null for a plain refresh. Viewing history goes from a remote fetch to a
 * local query with arguments 0 and 10, then through the UI handler into the horizontal adapter.
 * User events of type 1 reload history at once, while type 6 only sets needRefresh, which the next
 * refreshData consumes.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adv.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.event.SignEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.personal.ActivityMember;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.CacheManager;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogBindInvite;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.FollowDramaLayout;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentPersonal extends BaseFragment implements View.OnClickListener, ITabFragment {

    /**
     * Read from GlobalConfig in initView. onClick shares it as text when the server row is tapped.
     */
    private String serviceQq;
    private ViewHolder viewHolder;
    /**
     * Latest user info from UserProvider. refreshMessageCount and onUserEvent both overwrite it on
     * each call, so it is only current while the user is logged in.
     */
    private UserModel userModel;

    @Override
    public boolean onBackPressed() {
        // Always returns false, whatever the state of the page.
        return false;
    }

    @Override
    public void onTabEvent(TabEvent event) {
    }

    /**
     * EventBus subscriber for SignEvent. The body is empty, so a posted SignEvent reaches this
     * fragment but changes nothing.
     */
    @Subscribe
    public void onSignEvent(SignEvent event) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The registration check lets onViewCreated run again for the same instance without
        // registering twice. onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // User info is refreshed only while logged in. The null argument means no callback is
        // passed.
        if (UserProvider.getInstance().isLogin()) {
            UserProvider.getInstance().updateUserInfo(null);
        }
        MaxAdsManager.getInstance().loadOrShowMyPageAd(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires when a hide/show fragment transaction makes this tab visible again, so the page ad
        // is loaded or shown on every return as well as on first creation.
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowMyPageAd(getActivity());
        }
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.infoLayout.setOnClickListener(this);
        viewHolder.vipIcon.setOnClickListener(this);
        viewHolder.vipButtonText.setOnClickListener(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.settingLayout.setOnClickListener(this);
        viewHolder.downloadLayout.setOnClickListener(this);
        viewHolder.favoriteLayout.setOnClickListener(this);
        viewHolder.recordLayout.setOnClickListener(this);
        viewHolder.serverLayout.setOnClickListener(this);
        viewHolder.tab1Layout.setOnClickListener(this);
        viewHolder.tab2Layout.setOnClickListener(this);
        viewHolder.qrcodeLayout.setOnClickListener(this);
        viewHolder.inviteLayout.setOnClickListener(this);
        viewHolder.inviteItemLayout.setOnClickListener(this);
        viewHolder.myInviterLayout.setOnClickListener(this);
        viewHolder.shareIcon.setOnClickListener(this);
        viewHolder.linkItemLayout.setOnClickListener(this);
        viewHolder.feedbackLayout.setOnClickListener(this);
        viewHolder.withdrawLayout.setOnClickListener(this);
        viewHolder.historyLayout.setOnClickListener(this);
        // A null event skips the event-type branches and only redraws the user header, stats and
        // message badge from current state.
        onUserEvent(null);

        serviceQq = GlobalConfig.getInstance().getString("config.service.qq", "");
        // The server row appears only for a configured value of four or more characters. For
        // example "123" hides it, while "12345" shows it.
        boolean serviceEmpty = TextUtils.isEmpty(serviceQq) || serviceQq.length() < 4;
        viewHolder.serverLayout.setVisibility(serviceEmpty ? View.GONE : View.VISIBLE);
        initData();
        // The adapter must exist before loadRecords runs, because showRecords hands the results to
        // recordAdapter.
        initRecyclerView();
        loadRecords();
        MaxAdsManager.getInstance().loadMyPageFeedAd(getActivity(), viewHolder.adContent);
    }

    /**
     * Shows how many replies arrived since the count stored in DefaultSPTools. When the user is
     * logged out, the badge visibility is left unchanged.
     */
    private void refreshMessageCount() {
        if (UserProvider.getInstance().isLogin()) {
            userModel = UserProvider.getInstance().getUserInfo();
            if (userModel.getUserMessage() == null) {
                viewHolder.newMsgText.setVisibility(View.GONE);
            } else {

                int localMessageCount = DefaultSPTools.getInstance().getInt("user_local_message_count", 0);
                // Any mismatch shows the badge, and the difference is floored at zero. For
                // example, 5 replies with a stored 3 shows a count of 2, while a stored 7 still
                // shows the badge with 0.
                if (localMessageCount != userModel.getUserMessage().getReplyCount()) {
                    int count = userModel.getUserMessage().getReplyCount() - localMessageCount;
                    count = count < 0 ? 0 : count;
                    String title = "有新回复(" + count + ")";
                    viewHolder.newMsgText.setText(title);
                    viewHolder.newMsgText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newMsgText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // onStart calls this method, which can happen before initView has built the holder, so
        // there is nothing to fill yet.
        if (viewHolder == null) return;
        onUserEvent(null);
        viewHolder.followLayout.loadFollows();
        refreshMessageCount();

        // Set by a type 6 user event. It is cleared before reloading, so one event causes one
        // reload on the next refresh.
        if (needRefresh) {
            needRefresh = false;
            loadRecords();
        }
    }

    /**
     * Created in initView by initRecyclerView and shared with showRecords.
     */
    private HorizontalRecyclerViewAdapter recordAdapter;
    /**
     * Deferred-reload flag written by onUserEvent and consumed by refreshData.
     */
    private boolean needRefresh = false;

    private void initRecyclerView() {
        recordAdapter = new HorizontalRecyclerViewAdapter();
        // Horizontal and not reversed, so the history cards scroll sideways from the start.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.historyRecycler.setLayoutManager(layoutManager);
        viewHolder.historyRecycler.setAdapter(recordAdapter);
    }

    private void loadRecords() {
        // The local list is read whether the remote fetch succeeds or fails, so history still
        // shows from stored records when the network call errors.
        VideoRecordService.fetchRemoteRecords(UserProvider.getInstance().getUsername(), new OnHttpListener() {
            @Override
            public void onData(Object data) throws Throwable {
                VideoRecordService.loadRecords(0, 10, new VideoRecordService.OnLoadListener() {
                    @Override
                    public void onLoaded(List<VideoRecord> recordList) {
                        showRecords(recordList);
                    }
                });
            }

            @Override
            public boolean handleError(Throwable e) {
                VideoRecordService.loadRecords(0, 10, new VideoRecordService.OnLoadListener() {
                    @Override
                    public void onLoaded(List<VideoRecord> recordList) {
                        showRecords(recordList);
                    }
                });
                // The base error handling still runs after the local fallback, and its return
                // value is passed on unchanged.
                return super.handleError(e);
            }
        });
    }

    private void showRecords(List<VideoRecord> records) {
        // Listener callbacks may arrive on another thread, so view changes are posted through the
        // UI handler.
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // An empty or null list hides the whole history section and leaves the adapter's
                // previous items in place.
                if (records == null || records.size() == 0) {
                    viewHolder.historyLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.historyLayout.setVisibility(View.VISIBLE);
                    recordAdapter.setRecords(records);
                }
            }
        });

    }

    @Override
    public void onUserEvent(UserEvent userEvent) {
        // Every exception in the redraw is caught and ignored, so a failure partway through leaves
        // the header partly updated and may skip refreshStats.
        try {
            if (viewHolder == null) return;
            if (userEvent != null) {
                // Type 1 reloads history immediately. Type 6 only marks it for the next
                // refreshData. Other types fall through to the redraw.
                if (userEvent.type == 1) {
                    loadRecords();
                } else if (userEvent.type == 6) {
                    needRefresh = true;
                }
            }

            if (UserProvider.getInstance().isLogin()) {
                userModel = UserProvider.getInstance().getUserInfo();
                // Without a user object the method returns here, so refreshStats and
                // refreshMessageCount are not reached for this call.
                if (userModel.getUser() == null) return;
                if (userModel.getUserDetail() != null) {
                    BirdImageLoader.loadImageWithPlaceholder(viewHolder.avatar, userModel.getUserDetail().getAvatar(), com.galvivo.bird.R.mipmap.logo);
                    viewHolder.inviteCodeText.setText(userModel.getUserDetail().getInviteCode());
                }
                String nickname = userModel.getUser().getNickname();
                // A null nickname falls back to the username. An empty nickname is still shown as
                // it is.
                if (nickname != null) {
                    viewHolder.nicknameText.setText(nickname);
                } else {
                    viewHolder.nicknameText.setText(userModel.getUser().getUsername());
                }

                viewHolder.idText.setText(com.galvivo.bird.R.string.click_to_edit_user_info);
                // The same share URL builder with argument -1 is used when the link row copies
                // text in onClick.
                String link = BirdFormatUtils.buildShareUrl(-1);
                viewHolder.linkText.setText(link);
            } else {

                viewHolder.nicknameText.setText(com.galvivo.bird.R.string.login_or_register);

                viewHolder.idText.setText(com.galvivo.bird.R.string.login_tip);
                viewHolder.avatar.setImageResource(com.galvivo.bird.R.mipmap.logo);

                String noInvite = "填入我的邀请人";
                viewHolder.myInviteMsgText.setText(noInvite);
            }

            refreshStats();
            refreshMessageCount();
        } catch (Exception e) {
            // ignored
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        refreshData();
    }

    private void refreshStats() {
        // Read before the null check, so the level lookup runs even when the holder does not exist
        // yet.
        String level = BirdVipControl.getUserLevelName();
        if (viewHolder == null) return;
        // When checked in, signText still receives the duration but is hidden. Otherwise it shows
        // as "+" plus the duration, for example "+30" for a duration of 30.
        if (BirdVipControl.isCheckedInToday()) {

            viewHolder.signText.setText("" + BirdVipControl.getLevelDuration());

            viewHolder.signText.setVisibility(View.GONE);
            String name = "已签到";
            viewHolder.signNameText.setText(name);
            viewHolder.signNameText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            viewHolder.signText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            String center_sign = "+" + BirdVipControl.getLevelDuration();
            viewHolder.signText.setText(center_sign);
            String signTitle = "签到领金币";
            viewHolder.signNameText.setText(signTitle);
            viewHolder.signText.setVisibility(View.VISIBLE);
            viewHolder.signNameText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            viewHolder.signText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }

        viewHolder.vipButtonText.setText(level);

        String balance = "" + StringUtils.formatNumber(BirdVipControl.getPoints());
        viewHolder.balanceText.setText(balance);

        BirdCountHelper.updateCounts();
        // A negative count is shown as a fixed label instead of a number. A value of 12, for
        // example, becomes formatNumber(12) followed by the count suffix.
        if (BirdCountHelper.getPlayCount() < 0) {
            String unlimited = "不限";
            viewHolder.playCountText.setText(unlimited);
        } else {
            String playCount = StringUtils.formatNumber(BirdCountHelper.getPlayCount()) + "次";
            viewHolder.playCountText.setText(playCount);
        }
        if (BirdCountHelper.getDownCount() < 0) {
            String unlimited = "不限";
            viewHolder.downCountText.setText(unlimited);
        } else {
            String downCount = StringUtils.formatNumber(BirdCountHelper.getDownCount()) + "次";
            viewHolder.downCountText.setText(downCount);
        }

        // Only ever shows the withdraw row. A rate of zero or less leaves its current visibility
        // unchanged.
        if (ConfigAccountSetting.load().getRate() > 0) {
            viewHolder.withdrawLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showClearCacheDialog() {
        SampleDialog confirmDialog = new SampleDialog(getActivity());
        confirmDialog.setTitle("温馨提示");
        String clear_alert_msg = "清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？";
        confirmDialog.setContent(clear_alert_msg);
        String confirm_clear = "确认清理";
        confirmDialog.setSubmitText(confirm_clear);
        confirmDialog.show();
        // The listener is attached after show(), and dismiss runs for both choices.
        confirmDialog.setOnDialogListener(isSubmit -> {
            if (isSubmit) {
                String clear = "正在后台清理";
                CommonToast.showToast(clear);
                // Deleting tasks, cache and directories runs on a pool thread so the dialog
                // callback returns at once. Only the final toast is posted back to the UI thread.
                ThreadPools.getInstance().execute(() -> {
                    IThunderProvider thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
                    // The provider comes from ComponentManager and may be absent, in which case
                    // its tasks are skipped and the rest of the cleanup still runs.
                    if (thunderProvider != null) {
                        thunderProvider.deleteAllTask();
                    }
                    CacheManager.clearInternalCache(null);
                    AriaDownloadHandler.getInstance().cancelAllTasks();

                    // The download, cache, temp and data directories are removed in that order,
                    // each with the same false flag.
                    FileUtils.deleteFile(new File(BaseConst.getDownloadDir()), false);
                    FileUtils.deleteFile(new File(BaseConst.getCacheDir()), false);
                    FileUtils.deleteFile(new File(BaseConst.getTempDir()), false);
                    FileUtils.deleteFile(new File(BaseConst.getDataDir()), false);
                    UIHandlerUtils.getInstance().post(() -> {
                        String clearSuccess = "清理成功！";
                        CommonToast.showToast(clearSuccess);
                    });

                });
            }
            confirmDialog.dismiss();
        });
    }

    private void showDailySignDialog() {
        // Acts only when canShow returns false: it shows an already-signed toast and opens the
        // user role page. When canShow is true, this method does nothing further itself.
        if (!DialogDailySign.canShow(getActivity())) {
            String alreadySign = "您今天已签到！";
            CommonToast.showToast(alreadySign);
            JumpCenter.openWeb(getContext(), GCDefaultConst.userRoleUrl);
        }
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-if, so every id is compared on each click.
        // Ids come from three different R classes.
        if (v.getId() == com.danzhudmx.android.R.id.layout_back) {
            TabEvent tabEvent = new TabEvent(0);
            // Switches tabs by posting a TabEvent for index 0 with the tag "f0" for whichever
            // subscriber handles tab changes.
            tabEvent.data = "f0";
            EventBus.getDefault().post(tabEvent);
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_info) {
            // Logged-in users go to account management. Others are sent through JumpCenter's login
            // requirement with the login string as its label.
            if (UserProvider.getInstance().isLogin()) {
                ActivityAccountManager.start(getActivity());
            } else {
                JumpCenter.requireLogin(getActivity(), getResString(com.galvivo.bird.R.string.login));
            }
        }
        if (v.getId() == com.galvivo.bird.R.id.tv_btn_vip) {
            JumpCenter.openWeb(getContext(), GCDefaultConst.userRoleUrl);
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_invite) {
            ActivityMember.start(getActivity());
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_invite_item) {
            // Copies the invite code from the current user detail. The holder's inviteCodeText was
            // filled from the same field in onUserEvent.
            CommonUtils.copyToClipboard(getContext(), UserProvider.getInstance().getUserInfo().getUserDetail().getInviteCode());
            String invite_code_success = "已复制邀请码到剪贴板！";
            CommonToast.showToast(invite_code_success);
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_link_item) {
            // Copies the share title built from the -1 share URL and the "config.share.setting.me"
            // key, not the bare link shown in linkText.
            String share_txt = BirdFormatUtils.buildShareTitle(BirdFormatUtils.buildShareUrl(-1), null, "config.share.setting.me");
            CommonUtils.copyToClipboard(getContext(), share_txt);
            String share_link_success = "已复制到剪贴板！";
            CommonToast.showToast(share_link_success);
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_setting) {
            FragmentSetting.start(getContext());
        }

        if (v.getId() == R.id.layout_download) {
            DownloadPlayerCenter.openDownloadList(getActivity());
        }
        if (v.getId() == com.danzhudmx.android.R.id.layout_clear) {
            showClearCacheDialog();
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_tab_2) {
            showDailySignDialog();
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_favorite) {
            FragmentFavorite.start(getContext());
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_record) {
            FragmentRecord.start(getContext());
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_my_inviter) {
            DialogBindInvite.showIfNeeded(getActivity());
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_server) {
            // getInstance is called with the context before the static shareText call, which sends
            // serviceQq as plain text.
            ShareProxyUtils.getInstance(getContext());
            ShareProxyUtils.shareText(getActivity(), serviceQq);
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_qrcode) {
            // Same call as the share icon below, so both entry points open an identical share
            // screen.
            ActivityShare.start(getActivity(), null, -1, "config.share.setting.me");
        }
        if (v.getId() == com.galvivo.bird.R.id.layout_feedback) {
            String feedbackTip = "个人中心";
            FragmentFeedbackHost.open(getContext(), feedbackTip);
        }

        if (v.getId() == com.galvivo.bird.R.id.layout_withdraw) {
            // requireContext throws if the fragment is detached, unlike the getContext calls used
            // by the other branches.
            ActivityBalance.start(requireContext());
        }

        if (v.getId() == com.galvivo.bird.R.id.iv_share) {
            ActivityShare.start(getActivity(), null, -1, "config.share.setting.me");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the conditional registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

    }


    /**
     * Inner, not static, so its click handler can call the fragment's getContext when opening the
     * player.
     */
    public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {
        private List<VideoRecord> records = new ArrayList<>();

        /**
         * The incoming list is copied into the adapter's own list, so later changes to the
         * caller's list do not affect what is shown until the next call. Every call redraws all
         * items.
         */
        public void setRecords(List<VideoRecord> records) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(com.galvivo.bird.R.layout.record_movie_card_horizontal, null);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // Reads the item by adapter position at bind time. The record is captured by the click
            // listener, which is replaced on every bind.
            VideoRecord record = records.get(i);
            viewHolder.nameText.setText(record.getVideoName());
            BirdImageLoader.loadImage(viewHolder.thumb, record.getVideoCover());
            // The stored current time is cast to long and formatted as text for the info line.
            String info = StringUtils.formatTime((long) record.getCurrTime());
            viewHolder.infoText.setText(info);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the player with the full DramaBean parsed from the stored JSON
                        // when possible. A null parse result or any exception falls back to
                        // opening by drama id alone.
                        DramaBean dramaBean = GsonHelper.getInstance().fromJson(record.getVideoJson(), DramaBean.class);
                        if (dramaBean == null) {
                            PlayDetailActvity.start(getContext(), record.getVideoDramaId());
                        } else {
                            PlayDetailActvity.start(getContext(), dramaBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PlayDetailActvity.start(getContext(), record.getVideoDramaId());
                    }

                }
            });
        }

        /**
         * Caches the four card views looked up by id from three R classes, so binding does no
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout itemLayout;
            ImageView thumb;
            TextView nameText, infoText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(com.galvivo.bird.R.id.item_ly);
                thumb = itemView.findViewById(com.danzhudmx.android.R.id.iv_thumb);
                nameText = itemView.findViewById(R.id.tv_name);
                infoText = itemView.findViewById(com.galvivo.bird.R.id.tv_info);
            }


        }
    }

    /**
     * Static holder of the page's views, looked up once in initView. The fragment reads and writes
     * its fields directly, including the private history fields, which the enclosing class can
     * access.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        ImageView shareIcon;
        ImageView avatar;
        TextView nicknameText;
        TextView idText;
        TextView vipButtonText;
        ImageView vipIcon;
        TextView balanceText;
        LinearLayout tab1Layout;
        TextView playCountText;
        TextView downCountText;
        TextView signText;
        TextView signNameText;
        LinearLayout tab2Layout;
        TextView inviteCodeText;
        RelativeLayout inviteItemLayout;
        TextView linkText;
        RelativeLayout settingLayout;
        RelativeLayout linkItemLayout;
        RelativeLayout inviteLayout;
        RelativeLayout downloadLayout;
        RelativeLayout favoriteLayout;
        RelativeLayout recordLayout;
        TextView myInviteMsgText;
        RelativeLayout myInviterLayout;
        RelativeLayout qrcodeLayout;
        RelativeLayout serverLayout;
        RelativeLayout feedbackLayout;
        FollowDramaLayout followLayout;
        RelativeLayout withdrawLayout;
        TextView newMsgText;
        ViewGroup adContent;

        private RelativeLayout historyLayout;
        private RecyclerView historyRecycler;
        View infoLayout;

        /**
         * Each field stays null if its id is missing from the inflated layout, and initView then
         * calls setOnClickListener on it directly.
         */
        ViewHolder(View view) {
            backLayout = view.findViewById(com.danzhudmx.android.R.id.layout_back);
            shareIcon = view.findViewById(com.galvivo.bird.R.id.iv_share);
            RelativeLayout titleLayout = view.findViewById(com.galvivo.bird.R.id.layout_title);
            avatar = view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            RoundFrameLayout avatarLayout = view.findViewById(com.galvivo.bird.R.id.layout_thumb);
            nicknameText = view.findViewById(R.id.tv_name);
            idText = view.findViewById(com.galvivo.bird.R.id.tv_id);
            vipButtonText = view.findViewById(com.galvivo.bird.R.id.tv_btn_vip);
            vipIcon = view.findViewById(com.galvivo.bird.R.id.iv_btn_vip);
            balanceText = view.findViewById(com.galvivo.bird.R.id.tv_balance);
            tab1Layout = view.findViewById(com.galvivo.bird.R.id.layout_tab_1);
            playCountText = view.findViewById(com.galvivo.bird.R.id.tv_play_count);
            LinearLayout tab3Layout = view.findViewById(com.galvivo.bird.R.id.layout_tab_3);
            downCountText = view.findViewById(com.galvivo.bird.R.id.tv_down_count);
            LinearLayout tab4Layout = view.findViewById(com.galvivo.bird.R.id.layout_tab_4);
            signText = view.findViewById(com.galvivo.bird.R.id.tv_sign);
            signNameText = view.findViewById(com.galvivo.bird.R.id.tv_sign_name);
            tab2Layout = view.findViewById(com.galvivo.bird.R.id.layout_tab_2);
            TextView inviteTitleText = view.findViewById(com.galvivo.bird.R.id.tv_invite_title);
            TextView inviteMsgText = view.findViewById(com.galvivo.bird.R.id.tv_invite_msg);
            inviteCodeText = view.findViewById(com.galvivo.bird.R.id.tv_invite_code);
            inviteItemLayout = view.findViewById(com.galvivo.bird.R.id.layout_invite_item);
            TextView linkTitleText = view.findViewById(com.galvivo.bird.R.id.tv_link_title);
            TextView linkMsgText = view.findViewById(com.galvivo.bird.R.id.tv_link_msg);
            linkText = view.findViewById(com.galvivo.bird.R.id.tv_link);
            settingLayout = view.findViewById(com.galvivo.bird.R.id.layout_setting);
            linkItemLayout = view.findViewById(com.galvivo.bird.R.id.layout_link_item);
            inviteLayout = view.findViewById(com.galvivo.bird.R.id.layout_invite);
            downloadLayout = view.findViewById(R.id.layout_download);
            favoriteLayout = view.findViewById(com.galvivo.bird.R.id.layout_favorite);
            recordLayout = view.findViewById(com.galvivo.bird.R.id.layout_record);
            ImageView myInviteImageView = view.findViewById(com.galvivo.bird.R.id.iv_my_invite);
            myInviteMsgText = view.findViewById(com.galvivo.bird.R.id.tv_my_invite_msg);
            myInviterLayout = view.findViewById(com.galvivo.bird.R.id.layout_my_inviter);
            qrcodeLayout = view.findViewById(com.galvivo.bird.R.id.layout_qrcode);
            serverLayout = view.findViewById(com.galvivo.bird.R.id.layout_server);
            feedbackLayout = view.findViewById(com.galvivo.bird.R.id.layout_feedback);
            followLayout = view.findViewById(com.galvivo.bird.R.id.follow_layout);
            withdrawLayout = view.findViewById(com.galvivo.bird.R.id.layout_withdraw);
            newMsgText = view.findViewById(com.galvivo.bird.R.id.tv_new_msg);
            infoLayout = view.findViewById(com.galvivo.bird.R.id.layout_info);

            // historyLayout is the section showRecords hides or shows. historyRecycler is the list
            // that initRecyclerView configures.
            historyLayout = view.findViewById(com.galvivo.bird.R.id.history_ly);
            historyRecycler = view.findViewById(com.galvivo.bird.R.id.history_recycle_view);
            adContent = view.findViewById(com.galvivo.bird.R.id.ad_feed_content);
        }

    }


    /**
     * Layout resource id handed to BaseFragment. ViewHolder reads its views from the root built
     * from it.
     */
    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.fragment_personal;
    }

}
