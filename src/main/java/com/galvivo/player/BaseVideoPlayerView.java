/*
 * Wraps the core video player in a view that owns its controller, menu, danmu overlay and DLNA
 * panel, and routes all of them through one PlayerAdapter. initView builds the adapter around the
 * CoreVideoPlayer from the layout, then attaches the menu, the optional danmu view, the DLNA panel
 * and the cache hook. setupController must follow to install a controller; it also applies the
 * stored float handler and the cast flags. Playback runs playUrl then startPlayback, either
 * directly or posted through postPlayUrl. Lifecycle calls are forwarded to the adapter or the core
 * player, while the inner PlayerAdapterHelper lets the adapter read screen type, activity and mask
 * container back from this view.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.esplayer.IFloatPlayerInterface;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.float_video.IFloatPlayerHandler;
import com.galvivo.player.views.DLNAControllerView;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.player.views.PlayerControllerLiveImpl;
import com.galvivo.player.views.PlayerControllerSampleImpl;
import com.galvivo.player.views.PlayerMenuImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.utils.debug.DLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseVideoPlayerView extends BaseLayout implements IHiveVideoPlayer, IFloatPlayerInterface {

    /**
     * Set in initDlna from whether a cast provider exists, and reapplied to the adapter's cast
     * visibility and enablement in every setupController call.
     */
    private boolean castAvailable;
    /**
     * Starts as the shared FloatPlayerHandler instance and reaches the adapter only once a
     * controller exists.
     */
    private IFloatPlayerHandler floatHandler;
    public DLNAControllerView dlnaView;
    public IDanmuView danmuView;
    public IPlayerController controller;
    public ViewHolder viewHolder;
    public PlayerControllerSampleImpl sampleController;
    public PlayerControllerImpl normalController;
    public PlayerControllerFloatImpl floatController;
    protected String currentPlayUrl;
    protected PlayerAdapter adapter;
    public IPlayerController customController;
    public PlayerControllerLiveImpl liveController;
    /**
     * Weak, so the view does not keep a closed activity alive. It is set by setAttachedActivity
     * and dropped by destroy.
     */
    private WeakReference<Activity> attachedActivity;
    private OnPlayerListener playerListener;
    /**
     * Becomes true only through setDlnaVisibility(true) while a DLNA view exists. The host
     * activity reads it to keep playback running.
     */
    public boolean dlnaVisible = false;

    /**
     * 播放器弹幕开关--默认开启
     */
    private boolean danmuEnabled = true;

    public BaseVideoPlayerView(Context context) {
        super(context);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseVideoPlayerView);
        // When the attribute is missing, danmu stays on (default true).
        danmuEnabled = typedArray.getBoolean(R.styleable.BaseVideoPlayerView_enable_danmu, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player;
    }

    @Override
    protected void initView(View contentView) {
        // view holder
        viewHolder = new ViewHolder(contentView);

        // 构造视频播放器
        PlayerAdapterHelper helper = new PlayerAdapterHelper();
        // The adapter wraps the CoreVideoPlayer found in the layout, and every playback call in
        // this class goes through it. It therefore has to exist before the menu, danmu and DLNA
        // steps below.
        adapter = new PlayerAdapter(getContext(), helper, viewHolder.getPlayer());
        adapter.getPlayer().setKeepScreenOn(true);
        // Stored now but applied only in setupController, because setFloatPlayerHandler ignores
        // the call while no controller is set.
        floatHandler = getDefaultFloatHandler();
        bindPlayerMenu();
        //初始化弹幕
        if (isDanmuEnabled()) {
            // Skipped entirely when danmu is disabled, which leaves danmuView null.
            initDanmu();
        }
        // 初始化DLNA
        initDlna();
        // 缓存
        initVideoCache();
    }

    private void initVideoCache() {
        IVideoCacheProvider provider = ComponentManager.getInstance().getProvider(IVideoCacheProvider.class);
    }

    private void bindPlayerMenu() {
        adapter.setMenu((IPlayerMenu) viewHolder.menu);
    }

    /**
     * 获取默认的悬浮窗处理器
     *
     * @return 返回悬浮窗对象
     */
    protected IFloatPlayerHandler getDefaultFloatHandler() {
        return FloatPlayerHandler.getInstance();
    }

    /**
     * 播放视频， 推荐使用
     *
     * @param path
     */
    public void postPlayUrl(final String path) {
        /**
         * 注意：这是一个异步方法
         */
        post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread, so postPlayUrl returns before the URL is set. The
                // player is started only after the new URL has been handed to the adapter.
                playUrl(path);
                startPlayback();
            }
        });
    }

    protected void notifyListener(String path) {
        if (playerListener != null) {
            playerListener.onPrepared(path);
        }
    }

    public void playUrl(final String path) {
        DLog.d("播放链接:" + path);
        // Stored before the adapter plays, so getCurrentPlayUrl already returns the new URL. The
        // cast URL is set first so that a later cast uses the same address.
        currentPlayUrl = path;
        adapter.setCastUrl(path);
        adapter.playUrl(path);
        if (dlnaView != null) {
            // Lets an existing DLNA panel update for the new video.
            dlnaView.refresh();
        }
        // The listener's onPrepared is called right after the play request returns, with the same
        // path.
        notifyListener(path);
    }

    /**
     * 销毁播放器
     */
    public void destroy() {
        // 释放播放器
        adapter.release();
        // Drops the activity reference and the controller listener, so the released player no
        // longer calls back into the screen.
        attachedActivity = null;
        setOnControllerListener(null);
        // 清空弹幕列表
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider != null) {
            // The danmu list is held by the shared provider, so it is cleared here rather than
            // together with the view.
            provider.clear();
        }
        DLog.d("-----------player has been destroyed---------");
    }

    public void seekTo(int seek) {
        CoreVideoPlayer player = adapter.getPlayer();
        player.seekTo(seek);
    }

    public Activity getAttachedActivity() {
        // setAttachedActivity must have been called first. The result is null once the activity
        // has been collected.
        return attachedActivity.get();
    }

    public IPlayerController getController() {
        return controller;
    }

    /**
     * 播放器内核
     *
     * @return 返回播放核心{@link CoreVideoPlayer}
     */
    public CoreVideoPlayer getCorePlayer() {
        return adapter.getPlayer();
    }

    /**
     * 获取播放的地址
     *
     * @return string
     */
    public String getCurrentPlayUrl() {
        return currentPlayUrl;
    }

    public long getFreeTime() {
        return adapter.getFreeTime();
    }

    /**
     * 前景区域
     *
     * @return 返回前景区域
     */
    public ViewGroup getFrontMaskView() {
        return viewHolder.frontContainer;
    }

    public View getMaskView() {
        return getMaskContainer();
    }

    public PlayerControllerImpl getNormalController() {
        return normalController;
    }

    public CoreVideoPlayer getPlayer() {
        return adapter.getPlayer();
    }

    @Override
    public PlayerAdapter getPlayerAdapter() {
        return adapter;
    }

    protected ScreenType getPlayerScreenType() {
        return ScreenType.MIN_SCREEN_PORTRAIT;
    }

    @Nullable
    public Activity getTopActivity() {
        // Prefers the view's own context. Otherwise it asks PlayerContextProvider, whose answer
        // may be null.
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return PlayerContextProvider.INSTANCE.getTopActivity();
    }

    /**
     * clear current state
     */
    public void clearState() {
        if (adapter != null) {
            // Resets the adapter state and forgets the URL, so getCurrentPlayUrl returns null
            // until the next playUrl.
            adapter.currentState = null;
        }
        currentPlayUrl = null;
    }

    public boolean isDlnaVisible() {
        return this.dlnaVisible;
    }

    /**
     * 是否允许显示弹幕
     *
     * @return true or false 开关
     */
    public boolean isDanmuEnabled() {
        return danmuEnabled;
    }

    /**
     * 设备旋转做出回调
     *
     * @param newConfig 设置信息
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 交给PlayerAdapter来处理
        adapter.onConfigChanged(newConfig);
    }

    /**
     * 判断该播放器是否是悬浮窗播放器
     *
     * @return 悬浮窗为true or false
     */
    public boolean isFloatController() {
        if (getController() == null) {
            return false;
        } else {
            // Type 2 is the value setupController maps to PlayerControllerFloatImpl. With no
            // controller installed the answer is false.
            return getController().getControllerType() == 2;
        }
    }

    public void pause() {
        adapter.pausePlayback();
    }

    public void flushPlayer() {
        adapter.reportError();
    }

    public void resetSeek() {
        adapter.getPlayer().resetSeekTo();
    }

    @Override
    public void resume() {
        adapter.resumeDisplay();
    }

    /**
     * 初始化DLNA
     */
    public void initDlna() {
        /**
         * 支持cast的时候才初始化DLNA对应的View
         */
        try {
            // The DLNA UI is built only when a cast provider is registered. Without one the stub
            // stays uninflated, findViewById finds nothing and dlnaView stays null.
            castAvailable = ComponentManager.getInstance().getProvider(ICastProvider.class) != null;
            if (castAvailable) {
                viewHolder.dlnaStub.inflate();
            }
            dlnaView = findViewById(R.id.dlna_controller_view);
            if (dlnaView != null) {
                // Binds the panel back to this player, so its actions drive the same adapter.
                dlnaView.bindPlayer((IHiveVideoPlayer) this);
            }
            // The panel starts hidden; this does nothing when dlnaView is null.
            setDlnaVisibility(false);
        } catch (Exception e) {
            // Any failure here is only printed, so initialisation carries on without DLNA.
            e.printStackTrace();
        }
    }

    public void setAttachedActivity(Activity attachedActivity) {
        this.attachedActivity = new WeakReference<>(attachedActivity);
    }

    public void setCustomController(PlayerControllerImpl playerControllerImpl) {
        customController = playerControllerImpl;
    }

    @Override
    public void setDlnaVisibility(boolean shouldVisible) {
        // Without a DLNA view the flag is left untouched, so isDlnaVisible stays false when
        // casting is unavailable.
        if (dlnaView == null) return;
        dlnaVisible = shouldVisible;
        if (shouldVisible) {
            // Once inflated, a ViewStub passes visibility changes on to the view it inflated, so
            // toggling the stub shows or hides the panel.
            viewHolder.dlnaStub.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dlnaStub.setVisibility(View.GONE);
        }
        dlnaView.onVisibilityChanged(shouldVisible);
    }

    public void setFloatPlayerHandler(IFloatPlayerHandler floatPlayerHandler) {
        // Ignored until a controller is installed. setupController calls this again at its end, so
        // the stored handler takes effect then.
        if (floatPlayerHandler != null && controller != null) {
            floatHandler = floatPlayerHandler;
            adapter.setFloatPlayerHandler(floatPlayerHandler);
            controller.setFloatEnable(true);
        }
    }

    public void setFreeTime(long freeTime) {
        adapter.setFreeTime(freeTime);
    }

    public void setOnControllerListener(OnControllerListener onControllerListener) {
        adapter.setControllerListener(onControllerListener);
    }

    public void setOnPlayerStatusListener(PlayerAdapter.OnPlayerStatusListener listener) {
        adapter.setStatusListener(listener);
    }

    /**
     * 设置Http请求头
     *
     * @param headers header
     */
    public void setPlayerHeaders(HashMap<String, String> headers) {
        adapter.setPlayerHeaders(headers);
    }


    public void setPlayerListener(OnPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setVideoName(String videoName) {
        // Empty or null names are ignored.
        if (!TextUtils.isEmpty(videoName) && viewHolder != null) {
            adapter.setVideoName(videoName);
        }
    }

    public void setupController(int controllerType) {
        // Removes the previous controller view. Controllers are cached in their fields and reused
        // on later calls.
        viewHolder.controllerContainer.removeAllViews();
        // Unknown types fall back to the sample controller, which stays null until type 1 has been
        // requested once.
        controller = sampleController;
        if (controllerType == 0) {
            if (normalController == null)
                normalController = new PlayerControllerImpl(getContext());
            // The normal controller is rebound to the adapter's video player on every call.
            normalController.setCorePlayer(adapter.getVideoPlayer());
            controller = normalController;
        }
        if (controllerType == 1) {
            if (sampleController == null)
                sampleController = new PlayerControllerSampleImpl(getContext());
            controller = sampleController;
        }
        if (controllerType == 2) {
            if (floatController == null)
                floatController = new PlayerControllerFloatImpl(getContext());
            floatController.bindPlayer(this);
            controller = floatController;
        }
        if (controllerType == 3) {
            if (liveController == null) liveController = new PlayerControllerLiveImpl(getContext());
            controller = liveController;
        }
        if (controllerType == 4) {
            // Type 4 uses the controller stored by setCustomController, which must be set before
            // this call.
            controller = customController;
        }
        // The installed controller must be a View. After it, the adapter receives the controller,
        // then the cast flags and orientation are synced and the stored float handler is
        // reapplied.
        viewHolder.controllerContainer.addView((View) controller);
        adapter.setController(controller);
        adapter.setCastVisibility(castAvailable);
        adapter.setCastEnabled(castAvailable);
        adapter.syncOrientation();
        setFloatPlayerHandler(floatHandler);
    }

    public void stop() {
        // Turning resume off first means the next CoreVideoPlayer.onResume will not restart this
        // stopped video.
        adapter.getPlayer().setResumePlay(false);
        adapter.getPlayer().safeStop();
        if (danmuView != null) {
            danmuView.stop();
        }
    }

    public void initDanmu() {
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider == null) return;
        // -1 is written into the provider's shared config before the view is created.
        provider.getConfig().maxLines = -1;
        danmuView = provider.createDanmuView(getContext());
        // No overlay is added if the provider returns no view.
        if (danmuView == null) return;
        // The overlay goes into the layout's holder frame and is also handed to the adapter.
        viewHolder.holder.addView((View) danmuView);
        adapter.setDanmuView(danmuView);
    }

    public void startPlayback() {
        adapter.getPlayer().safeStart();
    }

    public ViewGroup getMaskContainer() {
        return viewHolder.maskContainer;
    }

    /**
     * Callbacks the adapter uses to read this view's state and to report back. Size reports go to
     * the DLNA progress, the mask container serves as the player view, and screen type changes
     * reach onScreenTypeChanged.
     */
    class PlayerAdapterHelper implements IPlayerAdapterHelper {

        @Override
        public void setSize(int width, int height) {
            // The width arrives in updateDlnaProgress as the progress value.
            updateDlnaProgress(width, height);
        }

        @Override
        public View getPlayerView() {
            return getMaskContainer();
        }

        @Override
        public ScreenType getScreenType() {
            return getPlayerScreenType();
        }

        @Override
        public Activity getActivity() {
            return getAttachedActivity();
        }

        @Override
        public IFloatPlayerInterface getFloatPlayer() {
            return BaseVideoPlayerView.this;
        }

        @Override
        public void setScreenType(ScreenType screenType) {
            onScreenTypeChanged(screenType);
        }
    }

    public void updateLayoutMode(boolean orientation) {
        // Asks the adapter to start casting, with a null second argument and the given orientation
        // flag.
        adapter.startCast(getContext(), null, orientation);
    }

    public void updateDlnaProgress(int progress, int max) {
        if (dlnaView != null) {
            dlnaView.setDlnaProgress(progress);
        }
    }

    /**
     * Empty hook for subclasses, called through the helper when the adapter sets a new screen
     * type.
     */
    protected void onScreenTypeChanged(ScreenType screenType) {

    }

    /**
     * Looks up the player, controller frame, menu, DLNA stub and overlay frames from the inflated
     * layout once, during initView.
     */
    public class ViewHolder {

        public FrameLayout controllerContainer;
        private CoreVideoPlayer player;
        public PlayerMenuImpl menu;
        public ViewStub dlnaStub;
        public FrameLayout holder;
        public FrameLayout maskContainer;
        public FrameLayout frontContainer;

        ViewHolder(View contentView) {
            player = contentView.findViewById(R.id.layout_player);
            controllerContainer = contentView.findViewById(R.id.layout_controller);
            menu = contentView.findViewById(R.id.layout_menu);
            dlnaStub = contentView.findViewById(R.id.view_stub_dlna);
            holder = contentView.findViewById(R.id.layout_holder);
            maskContainer = contentView.findViewById(R.id.layout_mask);
            frontContainer = contentView.findViewById(R.id.layout_front);
        }

        public CoreVideoPlayer getPlayer() {
            return player;
        }

    }

    /**
     * Both accessors return this view itself.
     */
    @NotNull
    public BaseVideoPlayerView getHivePlayer() {
        return this;
    }

    @Nullable
    public View getContentView() {
        return this;
    }
}
