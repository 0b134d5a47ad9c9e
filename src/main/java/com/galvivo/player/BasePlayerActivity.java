/*
 * Hosts a video player screen with a fixed-height player area above a content area. It builds the
 * player view using the controller type a subclass chooses, then adds the subclass content below
 * it. initView runs its steps in a fixed order: holder lookups, sizing, the player, the content,
 * and last initPlayer. Rotation switches between immersive full screen and the portrait split.
 * Lifecycle callbacks pause, resume or destroy playback unless a floating controller or a visible
 * DLNA view owns it.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.ViewUtils;

/**
 * Description : 播放器界面
 */

public abstract class BasePlayerActivity extends BaseActivity {

    protected BaseViewHolder holder;
    protected BaseVideoPlayerView playerView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run first, because applyLayoutInsets, initPlayerView and addToHolder all read
        // holder.playerContainer or holder.container.
        holder = new BaseViewHolder(this);
        //增加界面对状态条的兼容
        applyLayoutInsets();
        // The player view is built before addToHolder and initPlayer, so subclasses can already
        // reach playerView when they supply content or start playback.
        initPlayerView();
        initDanmuManager();
        addToHolder(getContentView());
        initPlayer();
    }

    private void initDanmuManager() {
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
    }

    /**
     * 初始化播放器
     */
    private void initPlayerView() {
        playerView = new BaseVideoPlayerView(this);
        holder.playerContainer.addView(playerView);
        // controller View
        playerView.setupController(getControllerType());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the player height becomes -1 (match parent), so it covers the screen while
        // the bars are hidden. In portrait it shrinks back to getTopOffset, the height
        // applyLayoutInsets set at start. Any other orientation leaves the layout as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreenUi();
            // 播放器全屏
            ViewUtils.setHeight(holder.playerContainer, -1);
            // The content area keeps the same top margin of getTopOffset in both orientations.
            ViewUtils.setMargins(holder.container, 0, getTopOffset(), 0, 0);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreenUi();
            // 播放器竖屏
            ViewUtils.setHeight(holder.playerContainer, getTopOffset());
            ViewUtils.setMargins(holder.container, 0, getTopOffset(), 0, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_player_activity;
    }

    @Override
    protected void onDestroy() {
        // Controller type 2 (the float controller) or a visible DLNA view keeps playback alive
        // beyond this screen, so the player is released only when neither holds. The same test
        // guards onResume and onStop.
        if (!(playerView.isFloatController() || playerView.isDlnaVisible())) {
            playerView.destroy();
        }
        // The float handler hears about the host's destruction in every case, including when
        // playback was handed to the floating window.
        FloatPlayerHandler.getInstance().onHostDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(playerView.isFloatController() || playerView.isDlnaVisible())) {
            playerView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!(playerView.isFloatController() || playerView.isDlnaVisible())) {
            playerView.pause();
        }
    }

    /**
     * 全屏后退出全屏
     */
    private void exitFullScreenUi() {
        // Keeps only the layout flags that initStatusBar sets, so content still draws behind the
        // bars while they become visible again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 进入全屏
     */
    private void enterFullScreenUi() {
        // Adds the hide flags together with IMMERSIVE, so the status and navigation bars stay
        // hidden until the user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Sizes the player to getTopOffset and pushes the content down by the same amount, so the
     * content starts right under the player. For example, an offset of 600 px gives a 600 px
     * player and a 600 px top margin.
     */
    protected void applyLayoutInsets() {
        // 播放器
        ViewUtils.setHeight(holder.playerContainer, getTopOffset());
        // 非播放器
        ViewUtils.setMargins(holder.container, 0, getTopOffset(), 0, 0);
    }


    protected void addToHolder(View child) {
        holder.container.requestLayout();
        holder.container.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void initStatusBar(Context context) {
        // On Lollipop and later the window draws the bars itself, with transparent colours, and
        // the layout extends behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
            // 设置导航栏透明
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 状态栏透明
            Window window = ((Activity) context).getWindow();
            // This block also runs on Lollipop and later, so it adds back the translucent status
            // flag cleared above. The context must be an Activity for the cast.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Supplies the view placed full-size into the content area below the player.
     */
    protected abstract View getContentView();

    /**
     * Height in pixels, used both for the portrait player area and for the content's top margin.
     */
    protected abstract int getTopOffset();

    /**
     * Passed to BaseVideoPlayerView.setupController, which maps the values 0 to 4 to its
     * controllers.
     */
    protected abstract int getControllerType();

    /**
     * Called last in initView, once the player view and the content are already in place.
     */
    protected abstract void initPlayer();


    public static class BaseViewHolder {

        public FrameLayout container;
        public FrameLayout playerContainer;

        /**
         * Only looks views up by id, so the activity layout must already be set.
         */
        BaseViewHolder(Activity activity) {
            container = activity.findViewById(R.id.layout_holder);
            playerContainer = activity.findViewById(R.id.layout_player_holder);
            FrameLayout rootLayout = activity.findViewById(R.id.layout_root);
        }
    }
}
