/*
 * Plays each requested URL only after CommonVideoParser has parsed it, unless the hosting
 * PlayDetailActvity's intent carries a "playUrl" extra, which is played directly the first time.
 * playUrl cancels any earlier parse and shows a BirdParseView over the front mask while parsing or
 * after a failure. playParsedUrl then removes that view and hands the URL to the base player 200
 * ms later. lastUrl remembers the previous played URL, so the p2p session keyed by its "uri"
 * parameter is stopped when the URL changes or on destroy. hasStarted carries a start requested
 * during parsing over to the delayed play.
 */
package com.galvivo.module.player.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.bird.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.screen.PlayerDetailUIManager;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.UrlUtils;

public class MaxVideoPlayerView extends BaseVideoPlayerView {

    /**
     * Replaced on each playUrl; the old one is cancelled first, and it is also cancelled on
     * destroy.
     */
    private CommonVideoParser videoParser;
    /**
     * Created on first use and reused; attached to the front mask view only while parsing or after
     * a failed parse.
     */
    private BirdParseView parseView;
    /**
     * Created on the first click of the p2p info button and reused; its timer is stopped on
     * destroy.
     */
    private P2pInfoPopupWindow p2pPopup;

    /**
     * Set by playBean; while non-null, its fit and mirror modes are written to
     * PlayerSettingManager on every notifyListener.
     */
    private ParseVideoBean parseBean;
    /**
     * Looked up again on every playUrl; when null, stopP2p does nothing.
     */
    private IP2pProvider p2pProvider;

    /**
     * URL last handed to the base player, compared with each new URL to decide whether the
     * previous p2p session is stopped.
     */
    private String lastUrl = "";
    /**
     * While non-empty, playUrl skips parsing and plays this; it is cleared after the first delayed
     * play, so later calls parse.
     */
    private String intentPlayUrl;
    private String parsedUrl;
    private String currentUrl;
    /**
     * Reset by playUrl and set by startPlayback, so a start requested before the delayed play runs
     * is issued again after the URL is loaded.
     */
    private boolean hasStarted = false;
    private OnPlayerListener playerListener2;

    public MaxVideoPlayerView(Activity activity) {
        super(activity);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Read here so that the first playUrl can use the intent URL instead of parsing.
        this.intentPlayUrl = getIntentPlayParams();

        if (dlnaView != null){
            dlnaView.setDetailMode(true);
        }
    }


    @Override
    protected ScreenType getPlayerScreenType() {
        // The screen type lives in the PlayerDetailUIManager singleton, which onScreenTypeChanged
        // also writes to.
        return PlayerDetailUIManager.getInstance().getScreenType();
    }

    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }


    /**
     * 浮窗显示或DLAN显示时，暂停、销毁、恢复等操作将被拦截
     */
    private boolean isBlocked() {
        return isFloatController() || isDlnaVisible();
    }

    /**
     * 停止上一个视频的 p2p
     */
    private void stopP2p() {
        if (p2pProvider != null) {
            // The stop runs on a pool thread; the uri is read from lastUrl when the stop is
            // queued, so a later URL change does not alter which uri is stopped.
            String uri = UrlUtils.getParam(lastUrl, "uri");
            ThreadPools.getInstance().execute(() -> {
                p2pProvider.stop(uri);
            });
        }
    }

    /**
     * 延迟后释放解析界面，播放当前的 url
     */
    private void playParsedUrl(String url) {
        // lastUrl is compared and updated inside this delayed block on the view's handler, not at
        // call time.
        postDelayed(() -> {
            // 变更上个播放链接
            if (!TextUtils.equals(url, lastUrl)) {
                // Must come before lastUrl is overwritten, because stopP2p reads the uri of the
                // previous URL from lastUrl.
                stopP2p();
            }
            lastUrl = url;
            removeParseView();
            // Calls the base playUrl, because this class's playUrl would start a new parse.
            super.playUrl(url);

            bindParseButton(UrlUtils.getParam(url, "uri"));
            // Repeats a start that was requested while parsing.
            if (hasStarted) {
                super.startPlayback();
            }
            // Cleared so the intent URL is used only for the first play.
            intentPlayUrl = null;
        }, 200);
    }

    /**
     * 执行播放后，绑定 p2p 信息按钮
     */
    private void bindParseButton(String initUrl) {
        String playUrl = CommonVideoParser.toPlayUrl(initUrl);
        // 初始化 - p2p 信息按钮
        View v = findViewById(R.id.image_bt);
        // When toPlayUrl yields an empty value, the button keeps its previous visibility and
        // listener.
        if (v != null && !TextUtils.isEmpty(playUrl)) {
            v.setVisibility(TextUtils.isEmpty(playUrl) ? GONE : VISIBLE);
            v.setOnClickListener(v1 -> showP2pInfo(playUrl));
        }
    }

    private void showP2pInfo(String playUrl) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (p2pPopup == null) {
                // Anchored to the first child of the activity's content view.
                p2pPopup = new P2pInfoPopupWindow(activity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
            }
            if (!p2pPopup.isShowing()) {
                p2pPopup.show(playUrl);
            }
        }
    }

    /**
     * 解析 intent 是否带有全局 url
     *
     * @return 返回全局 url 或 null
     */
    private String getIntentPlayParams() {
        // Any other host context returns null, so playUrl parses.
        if (getContext() instanceof PlayDetailActvity) {
            Activity context = (Activity) getContext();
            Intent intent = context.getIntent();
            if (intent != null) {
                return intent.getStringExtra("playUrl");
            }
        }
        return null;
    }

    /**
     * 停止 p2p 定时器
     */
    private void stopP2pTimer() {
        if (p2pPopup != null) {
            p2pPopup.stopTimer();
        }
    }

    /**
     * 移除解析 view
     */
    private void removeParseView() {
        // The parent check lets this run when the view was never added or has already been
        // removed.
        if (parseView != null && parseView.getParent() != null) {
            getFrontMaskView().removeView(parseView);
        }
    }

    /**
     * 销毁播控：停止解析，释放播放器，停止定时器，停止 p2p
     */
    @Override
    public void destroy() {
        // 停止视频观看任务
        TaskHelper.getInstance().stopTask(TaskHelper.TaskType.WATCH_VIDEO);
        // Parsing is cancelled even while blocked; only the player release, popup timer and p2p
        // stop are skipped.
        if (videoParser != null)
            videoParser.cancel();
        if (!isBlocked()) {
            super.destroy();
            stopP2pTimer();
            stopP2p();
        }
    }


    /**
     * 返回当前播放链接
     */
    @Override
    public String getCurrentPlayUrl() {
        return currentUrl;
    }

    /**
     * 执行暂停 - 浮窗显示或DLAN显示时，将被拦截
     */
    @Override
    public void pause() {
        if (!isBlocked()) {
            super.pause();
        }
    }

    /**
     * 执行恢复 - 浮窗显示或DLAN显示时，将被拦截
     */
    @Override
    public void resume() {
        // The parse task resumes even while blocked; only the base resume is skipped.
        if (videoParser != null)
            videoParser.resumeTask();

        if (!isBlocked()) {
            super.resume();
        }
    }

    public void setOnPlayerListener(OnPlayerListener playerListener2) {
        this.playerListener2 = playerListener2;
    }

    @Override
    public void startPlayback() {
        hasStarted = true;
        super.startPlayback();
    }

    /**
     * 恢复解析
     */
    public void initVideoCache() {
        if (videoParser != null)
            videoParser.resumeTask();
    }

    /**
     * 通知播放器事件
     */
    public void notifyPlayerListener() {
        if (playerListener2 != null)
            playerListener2.onPlayerAction();
    }

    /**
     * 播放结构体
     */
    public void playBean(ParseVideoBean parseData, String url) {
        // Set before playUrl so that notifyListener applies this bean's fit and mirror modes.
        parseBean = parseData;
        playUrl(url);
    }

    /**
     * 进入解析队列 -> 显示解析界面 -> 启动播放
     */
    @Override
    public void playUrl(String url) {
        currentUrl = url;
        // A new request clears any pending start and the controller's play status.
        hasStarted = false;
        controller.setPlayStatus(false);

        // 初始化 p2p
        p2pProvider = ComponentManager.getInstance().getProvider(IP2pProvider.class);

        // 停止上个解析
        if (videoParser != null)
            videoParser.cancel();

        // 初始化解析器
        videoParser = CommonVideoParser.newInstance();

        // 初始化播放 url
        if (TextUtils.isEmpty(intentPlayUrl)) {
            // onParseStart shows the parse view in state 0, onParseFailed stops the base player
            // and shows state 1, and onParseSuccess passes the result to playParsedUrl.
            videoParser.parse(false, currentUrl, new CommonVideoParser.OnParserListener() {
                @Override
                public void onParseStart(String parseUrl) {
                    super.onParseStart(parseUrl);
                    removeParseView();
                    showParseView(0, null);
                    // The controller shows its loading state while parsing.
                    adapter.controller.setLoadingVisibility(true);
                }

                @Override
                public void onParseFailed(String url, String error) {
                    super.onParseFailed(url, error);
                    // The base pause and stop are called directly, so the isBlocked check in this
                    // class's pause does not apply here.
                    MaxVideoPlayerView.super.pause();
                    MaxVideoPlayerView.super.stop();
                    showParseView(1, null);
                }

                @Override
                public boolean onParsedCheck(String url) {
                    super.onParsedCheck(url);
                    parsedUrl = url;
                    return false;
                }

                @Override
                public void onParseSuccess(String parsedUrl) {
                    playParsedUrl(parsedUrl);
                }
            });
        } else {
            // 使用 intent 携带的 url
            currentUrl = intentPlayUrl;
            // The intent URL skips both parsing and the parse view.
            playParsedUrl(intentPlayUrl);
        }
    }

    /**
     * 启动解析界面
     */
    private void showParseView(int type, String jsUrl) {
        // 打开解析界面
        if (parseView == null)
            parseView = new BirdParseView(getContext());
        // 添加自定义UI
        if (parseView != null && parseView.getParent() == null) {
            getFrontMaskView().addView(parseView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // type 0 is passed while parsing and 1 after a failure.
        parseView.setParseState(this, type, jsUrl);
    }

    @Override
    protected void notifyListener(String playUrl) {
        super.notifyListener(playUrl);
        // Speed, aspect ratio and mirror mode are applied again from PlayerSettingManager each
        // time a URL is notified.
        getCorePlayer().setSpeed(PlayerSettingManager.getInstance().getPlaySpeed());
        if (parseBean != null) {
            // The bean's modes are written into the settings before they are read back below, so a
            // set bean's values reach the player.
            PlayerSettingManager.getInstance().setAspectRatio(parseBean.getFitMode(), false);
            PlayerSettingManager.getInstance().setMirrorMode(parseBean.getMirrorMode(), false);
        }
        int ratio = PlayerSettingManager.getInstance().getAspectRatio();
        getCorePlayer().setAspectRatio(ratio);
        int mirrorMode = PlayerSettingManager.getInstance().getMirrorMode();
        getCorePlayer().setMirrorMode(mirrorMode);
    }

    @Override
    protected void onScreenTypeChanged(ScreenType type) {
        // Forwards to the UI manager, which changes orientation, window flags and the fragment.
        PlayerDetailUIManager.getInstance().setScreenType(type);
    }
}
