/*
 * Shows a live room: a player on top and a chat view from the chat provider below it, with chat
 * messages also passed to LiveMessageObserver. Room data arrives either in the intent or, given
 * only an id, from getLiveRoom; both paths end in initPlayerView, which starts playback,
 * configures the chat view from the room data, registers messageObserver for the room and attaches
 * PlayerListenerImpl to the player. chatProvider and chatView are set in getContentView and used
 * by initPlayerView and onDestroy, so they must exist before either runs. In landscape the back
 * key first returns to portrait, and the chat input bar is shown only in landscape.
 */
package com.galvivo.module.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.bird.R;
import com.galvivo.chat.view.ChatInputDialog;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.player.BasePlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.ChatRoomInputView;
import com.galvivo.views.StatefulLayout;

public class ActivityLive extends BasePlayerActivity implements View.OnClickListener {

    private PlayerListenerImpl playerListener;
    private ViewHolder viewHolder;
    private ChatRoomInputView chatInputView;

    /**
     * Starts as the "roomId" extra, or -1 without it; when room data came in the intent it is
     * replaced by that data's id, and it is the id passed to getLiveRoom, getLiveCount and
     * ChatInputDialog.
     */
    private int roomId;

    /**
     * Null until set from the intent or from the getLiveRoom response; initPlayerView reads it, so
     * that method runs only after it is set.
     */
    private RespRoomWrapper.DataBean roomData;

    private IChatProvider chatProvider;

    private IChatView chatView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    protected int getControllerType() {
        return 3;
    }

    @Override
    protected View getContentView() {
        chatProvider = ComponentManager.getInstance().getProvider(
            IChatProvider.class);
        // The provider keeps this chat view; initPlayerView hands it back to configView, and
        // onDestroy releases it.
        chatView = chatProvider.createChatView(this);
        return chatView.getChatView();
    }

    @Override
    protected int getTopOffset() {
        // Offset is 0.557 of the screen width, truncated by the int cast: a 1080 px wide screen
        // gives 1080 * 0.557 = 601.56, so 601.
        return (int) (UIUtils.getScreenWidth(this) * 0.557f);
    }

    /**
     * One observer per activity; initPlayerView registers it under the room's id so the room's
     * chat messages reach it.
     */
    private LiveMessageObserver messageObserver = new LiveMessageObserver();

    @Override
    protected void initPlayer() {
        viewHolder = new ViewHolder(this);
        roomId = getIntent().getIntExtra("roomId", -1);
        roomData = (RespRoomWrapper.DataBean) getIntent()
            .getSerializableExtra("roomData");
        viewHolder.rootLayout.setBackgroundColor(Color.WHITE);
        playerListener = new PlayerListenerImpl(this);

        // Loading stays up until initPlayerView calls showContent, or until the fetch fails and
        // the error view replaces it.
        viewHolder.stateLayout.showLoading();
        chatInputView = findViewById(R.id.player_input_view);
        chatInputView.setOnClickListener(this);
        // Data passed in the intent skips the network request; otherwise the room is fetched by
        // roomId, which is still -1 if neither extra was given.
        if (roomData != null) {
            roomId = roomData.getId();
            initPlayerView();
        } else {
            enterFullScreenUi();
        }
    }

    /**
     * On success the data is stored and initPlayerView runs; on failure the error view's retry
     * action calls this method again, so each retry is a fresh request.
     */
    public void enterFullScreenUi() {
        BirdApiService.getDataApi().getLiveRoom(roomId,
            BirdFormatUtils.cacheHeaders())
            .compose(RxTransformer.ioMain)
            .subscribe(
                new OnHttpStateListener<BaseResult<RespRoomWrapper.DataBean>>() {
                    @Override
                    public void onData(
                        BaseResult<RespRoomWrapper.DataBean> result) throws Throwable {
                        roomData = result.getData();
                        initPlayerView();
                    }

                    @Override
                    public boolean handleError(Throwable e) {
                        viewHolder.stateLayout.showError(view ->
                            enterFullScreenUi());
                        return true;
                    }
                });
    }

    private void initPlayerView() {
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.WATCH_LIVE);
        viewHolder.stateLayout.showContent();
        playerView.postPlayUrl(roomData.getUrl1());
        ChatViewConfiguration viewConfiguration = new ChatViewConfiguration();
        viewConfiguration.setImgBg(roomData.getImgBg());
        viewConfiguration.setUicon(roomData.getUicon());
        viewConfiguration.setDes(roomData.getDes());
        viewConfiguration.setName(roomData.getName());
        viewConfiguration.setStatus(roomData.getStatus());
        chatProvider.configView(chatView, viewConfiguration);
        // The chat view and the observer are keyed by the id inside roomData; on the intent path
        // roomId was set to that same id, and on the fetch path it is the id that was requested.
        chatView.setRoomId(roomData.getId());
        //创建消息监听
        chatProvider.registerObserver(roomData.getId(),
            messageObserver);
        //播放控制条的监听回调
        playerView.setOnControllerListener(playerListener);
        //播放器状态回调
        playerView.setOnPlayerStatusListener(playerListener);
        initDanmuManager();
    }

    //请求房间消息，结果不做处理
    private void initDanmuManager() {
        BirdApiService.getDataApi().getLiveCount(roomId, 0).compose(
            RxTransformer.ioMain)
            .subscribe(new OnHttpListener<BaseResult<String>>() {
                @Override
                public void onData(BaseResult<String> result) {
                }

                @Override
                public boolean handleError(Throwable e) {
                    return true;
                }
            });
    }

    @Override
    public void onBackPressed() {
        // In landscape the first back press only switches to portrait and updates the controller's
        // own orientation to match, then returns without finishing; a later press in portrait
        // leaves the activity.
        if (playerView != null
            && playerView.getController()
            .getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //重新设置为竖屏
            setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.getController()
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the input bar is given this listener; a click opens the chat input dialog for the
        // current roomId.
        if (v.getId() == R.id.player_input_view) {
            ChatInputDialog.show(this, roomId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The input bar is VISIBLE in landscape and GONE in portrait, so in portrait it takes no
        // space.
        if ((getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE)) {
            chatInputView.setVisibility(View.VISIBLE);
        } else {
            chatInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initStatusBar(Context context) {
        // Below API 21 the window is left unchanged. On 21 and later the translucent flags are
        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because the bar colors set below
        // only apply under that combination; the layout flags let content draw behind the now
        // transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatView.release();
    }

    /**
     * Some ids come from the com.galvivo.adv resource package, so those views must exist in
     * activity_live.
     */
    static class ViewHolder {
        FrameLayout rootLayout;
        FrameLayout contentLayout;
        FrameLayout playerLayout;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            contentLayout = activity.findViewById(com.galvivo.adv.R.id.layout_holder);
            playerLayout = activity.findViewById(R.id.layout_player_holder);
            stateLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
            rootLayout = activity.findViewById(R.id.layout_root);
        }
    }

    /**
     * Starts the screen with only an id; initPlayer then loads the room through enterFullScreenUi.
     */
    public static void startByRoomId(Context context, int roomId) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomId", roomId);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Passes the room as a Serializable extra under "roomData", the key initPlayer reads, so the
     * screen opens without a room request.
     */
    public static void startByRoomData(Context context,
                                       RespRoomWrapper.DataBean data) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomData", data);
        IntentUtils.startActivity(context, intent);
    }

}
