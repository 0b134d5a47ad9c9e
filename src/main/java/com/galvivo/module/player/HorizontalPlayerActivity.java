/*
 * Plays one video full screen in landscape, taking its URL from the launching intent, and shows an
 * advertisement in the extra view before playback. initView reads the URL, installs the offline
 * controller and starts the ad. It also hands the URL to CommonVideoParser, whose success callback
 * waits 500 ms and then plays the parsed URL, with postPlayUrl if the ad has already finished and
 * with playUrl otherwise. The ad's end calls onFinish, which starts playback once a parsed URL
 * exists, so parsedUrl and advFinished let the parse and ad callbacks meet in either order.
 * EventBus subscribers, registered in initView and unregistered in onDestroy, drive DLNA
 * visibility, playback speed and menu dialogs, and the static startPlayback picks this activity or
 * the portrait one from the saved orientation.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.PlayerControllerLayoutForOffline;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.DramaBean;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.ScreenType;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.views.LayoutProgress;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.SwitchImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalPlayerActivity extends BaseActivity implements PlayerExtraView.OnAdvListener {

    /**
     * Holds the player, extra view and root layout, looked up once in initView; later callbacks
     * dereference it without a null check, so they rely on initView having run first.
     */
    protected ViewHolder viewHolder;
    private SwitchImageView scaleButton;
    private PlayerControllerLayoutForOffline offlineController;
    private OnControllerListenerImpl controllerListener;
    /**
     * Starts as the "url" extra, is replaced by an intent data URI when one is present, and is
     * overwritten again by onNewIntent.
     */
    private String url;
    private String videoId;
    /**
     * Stays null until parsing succeeds; onFinish tests it for emptiness to decide whether
     * playback can start yet.
     */
    private String parsedUrl;
    /**
     * Set by onFinish when the ad ends and read inside the delayed parse callback to choose
     * between postPlayUrl and playUrl.
     */
    private boolean advFinished = false;
    /**
     * Created on the first P2P button tap and reused for later taps.
     */
    private P2pInfoPopupWindow p2pPopup;

    private LayoutProgress progressView;

    /**
     * One object serves as both the controller listener and the player status listener; only back,
     * cast and status changes do any work here.
     */
    public class OnControllerListenerImpl implements OnControllerListener, PlayerAdapter.OnPlayerStatusListener {

        @Override
        public boolean onViewClick(View v) {
            return false;
        }

        @Override
        public boolean onViewLongClick(View v) {
            return false;
        }

        @Override
        public boolean onGestureScroll(View v, int direction, float distance) {
            return false;
        }

        @Override
        public boolean onToggleState(View v, boolean visible) {
            return false;
        }

        @Override
        public void onVisibilityChanged(View v, boolean visible) {

        }

        @Override
        public boolean onCheckChanged(View v, boolean checked) {
            return false;
        }

        @Override
        public boolean onBackClick(View v) {
            // Arms the flag so that the next rotation to portrait opens the floating player;
            // onConfigurationChanged reads it and clears it.
            floatOnRotate = true;
            return false;
        }

        @Override
        public boolean onPlayClick(View v) {
            return false;
        }

        @Override
        public boolean onPauseClick(View v) {
            return false;
        }

        @Override
        public boolean onFloatClick(View v) {
            return false;
        }

        @Override
        public boolean onMuteClick(View v) {
            return false;
        }

        @Override
        public boolean onCastClick(View v) {
            // Cast closes this activity, and this is the only handler here that returns true.
            finish();
            return true;
        }

        @Override
        public int getCurrentPlayPosition() {
            // Both position and duration report a fixed 0 instead of reading the player.
            return 0;
        }

        @Override
        public int getCurrentPlayDuration() {
            return 0;
        }

        @Override
        public void onBrightnessChanged(float brightness) {

        }

        @Override
        public void onProgressChanged(int yOffset) {

        }

        @Override
        public void onStatusChanged(int newStatus, Object obj) {

            // While DLNA output is visible the pause ad is left as it is; otherwise it is shown
            // when the new status equals 4 and hidden for every other status.
            if (!viewHolder.player.isDlnaVisible()) {
                PlayerExtraView.setPauseAdvVisible(viewHolder.extraView,newStatus == 4);
            }
        }
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is installed, which is why the
        // no-title and fullscreen setup sits in this pre-create hook rather than in initView.
        super.onPreCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public void initStatusBar(Context activity) {

        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep just the fullscreen flag set in onPreCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();


            // The translucent flags are cleared because they override the bar colours set below;
            // the layout flags then let the content extend under both bars.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horizontal_player;
    }


    /**
     * Looks up the three views by id from the activity's content, so it can only be built after
     * the layout is set.
     */
    static class ViewHolder {
        BaseVideoPlayerView player;
        FrameLayout rootLayout;
        PlayerExtraView extraView;

        ViewHolder(@NonNull BaseActivity activity) {
            player = activity.findViewById(R.id.detail_player);
            extraView = activity.findViewById(R.id.player_extra_view);
            rootLayout = activity.findViewById(R.id.layout_root);
        }
    }

    private void setupScaleButton() {
        scaleButton.setPadding(dp * 8, dp * 8, dp * 8, dp * 8);
        // Both states use the same drawable, so the button looks the same whether it is checked or
        // not.
        scaleButton.setDrawableChecked(R.mipmap.icon_player_scale);
        scaleButton.setDrawableUnchecked(R.mipmap.icon_player_scale);
    }


    private boolean floatOnRotate = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Example: the back button sets floatOnRotate, the device turns to portrait, and 500 ms
        // later the floating player is shown from the player's message queue; a rotation to
        // landscape shows nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && floatOnRotate) {

            viewHolder.player.postDelayed(
                    ()->FloatPlayerHandler.getInstance().showFloatPlayer(viewHolder.player)
            ,500);

        }
        // The flag is cleared on every configuration change, so a back click affects only the very
        // next change; the orientation saved below is what startPlayback reads.
        floatOnRotate = false;
        //保存旋转方向
        DefaultSPTools.getInstance().putInt("configuration_orientation", getResources().getConfiguration().orientation);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);

        // Registration happens before the rest of setup and is undone in onDestroy.
        EventBus.getDefault().register(this);
        IThunderProvider thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);

        url = getIntent().getStringExtra("url");
        // Reset here so the parse callback sees a fresh state for this launch.
        advFinished = false;
        // An intent data URI, when present, overrides the "url" extra read just above.
        loadUrlFromIntent();


        offlineController = new PlayerControllerLayoutForOffline(this);
        viewHolder.player.setCustomController(offlineController);
        viewHolder.player.setupController(4);


        viewHolder.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The scale button lives inside the offline controller, so it can only be found after that
        // controller is attached to the player.
        scaleButton = offlineController.findViewById(R.id.image_scale);
        setupScaleButton();
        // Runs after loadUrlFromIntent, so the P2P button is set up for the final URL.
        setupP2pButton(url);

        controllerListener = new OnControllerListenerImpl();
        viewHolder.player.setOnControllerListener(controllerListener);
        viewHolder.player.setOnPlayerStatusListener(controllerListener);
        viewHolder.player.setVideoName(getIntent().getStringExtra("name"));

        progressView = viewHolder.player.findViewById(R.id.play_progress);
        // Stopping is disabled on the progress view.
        progressView.setStopEnable(false);

        viewHolder.extraView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        // The ad starts before parsing begins; when it ends, onFinish on this activity is called.
        PlayerExtraView.playAdv(viewHolder.extraView,this);


        videoId = getIntent().getStringExtra("videoId");
        // Without a "videoId" extra, the URL itself becomes the id handed to PlayerSettingManager.
        if (TextUtils.isEmpty(videoId)) {
            videoId = url;
        }

        // Only the success path is handled here. Example: if parsing succeeds before the ad ends,
        // playUrl runs and onFinish later calls startPlayback because parsedUrl is no longer
        // empty; if the ad ended first, postPlayUrl runs instead.
        CommonVideoParser.newInstance().parse(true, url, new CommonVideoParser.OnParserListener() {
            @Override
            public void onParseSuccess(String parsedUrl1) {
                parsedUrl = parsedUrl1;
                viewHolder.player.postDelayed(()->{
                    PlayerSettingManager.getInstance().setVideoId(videoId);
                    PlayerSettingManager.getInstance().setAspectRatio(1, false);
                    PlayerSettingManager.getInstance().setMirrorMode(1, false);
                    // The skip-head value is read after setVideoId has been applied, and the seek
                    // below follows whichever play call was made.
                    int seekTime = PlayerSettingManager.getInstance().getSkipHead();
                    if (advFinished) {
                        viewHolder.player.postPlayUrl(parsedUrl);
                    } else {
                        viewHolder.player.playUrl(parsedUrl);
                    }
                    viewHolder.player.seekTo(seekTime);
                }, 500);
            }
        });

        viewHolder.player.getPlayer().setPlayerScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);


    }

    private void loadUrlFromIntent() {
        if (getIntent().getData() != null) {
            url = getIntent().getData().toString();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(@NonNull DLNAEvent e) {
        // Action 0 stops playback and shows the DLNA overlay, action 2 hides the overlay, and any
        // other action is ignored.
        if (e.action == 0) {
            viewHolder.player.stop();
            viewHolder.player.setDlnaVisibility(true);
        }

        if (e.action == 2) {
            viewHolder.player.setDlnaVisibility(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from delivering events to a destroyed activity; the
        // watch-video task is triggered on every destroy.
        EventBus.getDefault().unregister(this);
        viewHolder.player.destroy();
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.WATCH_VIDEO);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reads getIntent(), which now returns the new intent because setIntent was called above.
        // The URL is played without parsing.
        url = getIntent().getStringExtra("url");
        viewHolder.player.postPlayUrl(url);
        viewHolder.player.setVideoName(getIntent().getStringExtra("name"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here is paired with the resume in onResume.
        viewHolder.player.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent e) {
        // The chosen speed goes straight to the underlying player.
        viewHolder.player.getPlayer().setSpeed(e.speed);

    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHolder.player.resume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent e) {

        // Menu types 2, 4 and 6 open their dialogs through the support fragment manager; any other
        // type does nothing.
        switch (e.menuType) {
            case 2:
                PlaySpeedMenuDialog.showDialog(getSupportFragmentManager());
                break;
            case 4:
                AutoCloseMenuListDialog.show(getSupportFragmentManager());
                break;
            case 6:
                SkipHeadTailMenuListDialog.showDialog(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish() {
        // If parsing has not finished yet, nothing plays now, and the flag makes the later parse
        // callback use postPlayUrl.
        advFinished = true;
        if (!TextUtils.isEmpty(parsedUrl)) {
            viewHolder.player.startPlayback();
        }
    }

    private void setupP2pButton(String url) {

        // The button is hidden when toPlayUrl gives an empty result, and nothing happens at all if
        // the controller has no such button.
        final String playUrl = CommonVideoParser.toPlayUrl(url);
        View btP2p = viewHolder.player.viewHolder.controllerContainer.findViewById(R.id.image_bt);
        if (btP2p == null) {
            return;
        }
        btP2p.setVisibility(TextUtils.isEmpty(playUrl) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        btP2p.setOnClickListener(v -> {
            if (p2pPopup == null) {
                p2pPopup = new P2pInfoPopupWindow(this, viewHolder.rootLayout);
            }
            // The isShowing check keeps repeated taps from showing the popup a second time.
            if (!p2pPopup.isShowing()) {
                p2pPopup.show(playUrl);
            }
        });
    }

    public static void startPlayback(Context context, String url, String name) {
        // Launches without a drama, so no "videoId" extra is added.
        startPlayback(context, url, name, null);
    }

    public static void startPlayback(Context context, String url, String name, DramaBean dramaBean) {
        // An empty URL launches nothing; any other URL is trimmed before use.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();

        // A URL of parse type 0 is treated as a local file path, and a missing file shows a toast
        // and stops the launch.
        if (CommonVideoParser.getParseType(url) == 0) {
            File file = new File(url);
            if (!file.exists()) {
                CommonToast.show("文件不存在，可能已被删除！");
                return;
            }
        }
        // The saved value comes from onConfigurationChanged; 2 equals
        // Configuration.ORIENTATION_LANDSCAPE, so with nothing saved or a last-saved landscape
        // this activity opens, and any other value opens PortraitPlayerActivity.
        int orientation = DefaultSPTools.getInstance().getInt("configuration_orientation", 2);
        Intent intent = new Intent();
        intent.setClass(context, orientation == 2 ? HorizontalPlayerActivity.class : PortraitPlayerActivity.class);
        intent.putExtra("url", Uri.parse(url).toString());
        intent.putExtra("name", name);

        if (dramaBean != null) {
            // With a drama, its id becomes "videoId", which initView prefers over the URL.
            intent.putExtra("videoId",dramaBean.getId());
        }

        context.startActivity(intent);


    }



}
