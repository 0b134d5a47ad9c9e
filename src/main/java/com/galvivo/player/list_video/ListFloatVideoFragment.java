/*
 * Plays one video over RecyclerView items by moving a single player container between three
 * parents: the list overlay (listContainer, positioned by translation over an item's anchor), a
 * host-provided portrait container, and the activity root for landscape fullscreen. The current
 * mode is read from the container's parent rather than stored. In list mode, scrolling recomputes
 * the anchor rectangle and stops playback once the item leaves view, and adapter changes stop it
 * when the item's URI no longer matches the playing URL. Orientation changes enter fullscreen and
 * later return to the parent recorded in savedParent. attachToListItem has to come before playUri,
 * which needs floatItem.
 */
package com.galvivo.player.list_video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.BaseFragment;
import com.galvivo.player.R;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.utils.debug.DLog;

public class ListFloatVideoFragment extends BaseFragment implements IListFloatViewInterface {

    /**
     * initView turns both animations off, but enterFloatMode and exitFloatMode still call expand
     * and collapse on it.
     */
    ListFloatAnimHelper animHelper;
    /**
     * Never assigned in this class; the owning page must set it before enterFloatMode,
     * exitFloatMode or moveToPortrait run, since they dereference it.
     */
    IListFloatHostInterface host;

    private View anchorView;
    private IListFloatItemInterface floatItem;
    private ViewGroup fullscreenContainer;
    private ViewGroup portraitContainer;
    /**
     * Decor system UI flags captured in initView and restored when fullscreen ends.
     */
    private int originalUiVisibility;
    /**
     * Parent the container had just before fullscreen; it decides where the container goes when
     * the device returns to portrait.
     */
    private ViewParent savedParent;
    private ViewGroup playerContainer;
    /**
     * Whatever holds the fragment's own view; list mode places the player container here and
     * positions it by translation.
     */
    private ViewGroup listContainer;
    private View listItemView;
    private View placeholderView;
    private RecyclerView recyclerView;
    /**
     * The anchor's rectangle in listContainer coordinates, recomputed on each scroll; moveToList
     * uses it for both translation and size.
     */
    private RectF anchorRect = new RectF();
    /**
     * Listeners are registered only on the first attach that finds a RecyclerView; later attaches
     * never register again, even on another RecyclerView.
     */
    private boolean firstAttach = true;
    private Object tag;

    final private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateFloatPosition();
        }
    };

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Posted so the check runs after the change is applied; playback stops when a
            // non-empty playing URL differs from the current item's URI.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (floatItem != null && !TextUtils.isEmpty(player.getCurrentPlayUrl())
                            && !TextUtils.equals(floatItem.getFloatPlayUri().toString(), player.getCurrentPlayUrl()))
                        stopPlayback();
                }
            });
        }
    };

    // 2: float controller
    private boolean isFloatControllerActive() {
        // stopPlayback returns early while this is true, so a floating player keeps playing
        // through scrolls and visibility changes.
        return player.getController().getControllerType() == 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.float_video_fragment;
    }

    private BaseSampleVideoPlayer player;

    @Override
    protected void initView() {
        animHelper = new ListFloatAnimHelper(getActivity());
        animHelper.setEnterAnimEnabled(false);
        animHelper.setExitAnimEnabled(false);
        playerContainer = (ViewGroup) getView().findViewById(R.id.player_container);
        listContainer = (ViewGroup) getView().getParent();
        fullscreenContainer = getRootContainer();
        originalUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();

        // One player per fragment, created hidden; showPlayer reveals it once it has been placed.
        player = new BaseSampleVideoPlayer(getActivity());
        playerContainer.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before initView has created the player.
        if (!isVisibleToUser && player != null)   //不可见时，停止播放
            stopPlayback();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only list-mode playback stops with the fragment; portrait and fullscreen playback
        // continue.
        if (isInList()) stopPlayback();
    }

    public void stop() {
        player.stop();
    }

    private boolean isInFullscreen() {
        return playerContainer.getParent() == fullscreenContainer;
    }

    private boolean isInPortrait() {
        return playerContainer.getParent() == portraitContainer;
    }

    private boolean isInList() {
        return playerContainer.getParent() == listContainer;
    }

    /**
     * Reads the portrait state before anything moves, closes any float window, then returns the
     * container to the list and re-anchors it to listItemView. When leaving portrait, a collapse
     * animation plays and then a final moveToList runs.
     */
    public void exitFloatMode() {
        boolean exitPortraitMode = isInPortrait();

        float playerY = playerContainer.getY();

        FloatPlayerHandler.getInstance().exitFloatPlayer();

        moveToList();
        // Hides the host's portrait area once the player has left it.
        host.setVisible(View.GONE);
        attachToListItem(listItemView);
        if (exitPortraitMode) {
            playerContainer.post(new Runnable() {
                @Override
                public void run() {
                    animHelper.animateCollapse(playerContainer, new ListFloatAnimHelper.OnTransformStateListener() {
                        @Override
                        public void onTransformEnd() {
                            ListFloatVideoFragment.this.moveToList();
                        }
                    });
                }
            });
        }
    }


    /**
     * Readies the host container, animates it open and then moves the player into the portrait
     * container; exitFloatMode undoes it.
     */
    public void enterFloatMode() {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                animHelper.prepare(host.getPlayerContainer());
                animHelper.animateExpand(host.getPlayerContainer(), new ListFloatAnimHelper.OnTransformStateListener() {
                    @Override
                    public void onTransformEnd() {
                        ListFloatVideoFragment.this.moveToPortrait();
                    }
                });
            }
        });
    }

    /**
     * Every move starts here: any float window is closed first, then the container leaves its
     * current parent so addView on the new parent does not fail.
     */
    private void detachFromParent() {
        FloatPlayerHandler.getInstance().exitFloatPlayer();
        if (playerContainer.getParent() != null) {
            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        }
    }

    /**
     * The first child of the activity's content frame, i.e. the root of its content view;
     * fullscreen mode adds the container there.
     */
    protected ViewGroup getRootContainer() {
        return (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }


    protected void moveToPortrait() {
        portraitContainer = host.getPlayerContainer();
        // Re-parenting and the controller switch happen only on entry; repeated calls only reset
        // translation and size.
        if (!isInPortrait()) {
            detachFromParent();
            portraitContainer.addView(playerContainer);
            playerContainer.setClickable(true);
            player.setupController(0);
            host.setVisible(View.VISIBLE);
        }
        // Clears the translation left over from list mode, since portrait fills its container.
        playerContainer.setTranslationX(0);
        playerContainer.setTranslationY(0);
        ViewGroup.LayoutParams params = createLayoutParams(portraitContainer);
        playerContainer.setLayoutParams(params);
        showPlayer();
    }


    protected void moveToList() {
        // List mode uses controller type 1 and a non-clickable container.
        if (!isInList()) {
            playerContainer.setClickable(false);
            player.setupController(1);
            detachFromParent();
            listContainer.addView(playerContainer);
        }
        // The container's top-left is placed at the anchor by translation; e.g. an anchor top of
        // 420 gives translationY 420.
        playerContainer.setTranslationX(anchorRect.left);
        playerContainer.setTranslationY(anchorRect.top);
        int lastWidth = playerContainer.getWidth();
        int lastHeight = playerContainer.getHeight();
        // Layout params are replaced, and the player shown, only when the size differs, so
        // ordinary scrolling moves the container without a relayout.
        if (lastWidth != anchorRect.width() || anchorRect.height() != lastHeight) {
            ViewGroup.LayoutParams params = createLayoutParams(listContainer);
            params.width = (int) anchorRect.width();
            params.height = (int) anchorRect.height();
            playerContainer.setLayoutParams(params);
            showPlayer();
        }
    }

    public void showPlayer() {
        if (player.getVisibility() == View.VISIBLE)
            return;
        player.setVisibility(View.VISIBLE);
    }

    public void updateFloatPosition() {
        if (!isInList())    //不在列表中
            return;

        if (anchorView == null || playerContainer == null || placeholderView == null) {
            //已被回收
            stopPlayback();
            return;
        }
        if (!ListFloatViewHelper.getInstance().isViewVisible(recyclerView, placeholderView)) {//占位
            stopPlayback();
            return;
        }
        // The anchor offset from the placeholder is added to the placeholder's position in its
        // parent; e.g. placeholder getY 300, placeholder window y 500 and anchor window y 520 give
        // a top of 320.
        int[] screenLoc = new int[2];
        int[] anchorViewLoc = new int[2];
        placeholderView.getLocationInWindow(screenLoc);
        anchorView.getLocationInWindow(anchorViewLoc);
        anchorRect.left = placeholderView.getX() + placeholderView.getTranslationX() + anchorViewLoc[0] - screenLoc[0];
        anchorRect.top = placeholderView.getY() + placeholderView.getTranslationY() + anchorViewLoc[1] - screenLoc[1];
        anchorRect.right = anchorRect.left + anchorView.getWidth();
        anchorRect.bottom = anchorRect.top + anchorView.getHeight();
        // Applied first and then checked: if the moved container is no longer visible in the
        // RecyclerView, playback stops.
        moveToList();

        //不在同一item上，则停止播放
        if (!ListFloatViewHelper.getInstance().isViewVisible(recyclerView, playerContainer)) {
            DLog.debug("不可见");
            stopPlayback();
        }
    }

    /**
     * Does nothing when the player is already hidden or floating. Otherwise it stops playback,
     * forgets the item and its views, clears player state and hides the player, so
     * attachToListItem must run again before playUri can play.
     */
    public void stopPlayback() {
        if (player.getVisibility() == View.GONE || isFloatControllerActive()) {
            return;
        }

        stop();
        floatItem = null;
        anchorView = null;
        placeholderView = null;
        player.clearState();
        player.setVisibility(View.GONE);
        DLog.debug("停止播放");
    }

    protected void moveToFullscreen() {

        if (!isInFullscreen()) {
            // Saved before detaching, so savedParent records the mode being left.
            savedParent = playerContainer.getParent();
            detachFromParent();
            fullscreenContainer.addView(playerContainer);
            playerContainer.setClickable(true);
            player.setupController(0);
        }

        playerContainer.setTranslationX(0);
        playerContainer.setTranslationY(0);
        ViewGroup.LayoutParams params = createLayoutParams(fullscreenContainer);
        playerContainer.setLayoutParams(params);

        // The player view is also set to fill, not only its container.
        ViewGroup.LayoutParams playParams = player.getLayoutParams();
        playParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        player.setLayoutParams(playParams);
        showPlayer();
    }

    /**
     * Fullscreen is left by requesting portrait orientation rather than by moving views here;
     * portrait mode is left through exitFloatMode. Returns true when the back press was consumed.
     */
    public boolean onBackPressed() {
        if (isInFullscreen()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (isInPortrait()) {
            exitFloatMode();
            return true;
        }
        return false;
    }

    /**
     * Entering sets the window's fullscreen and no-limits flags plus immersive system UI; leaving
     * clears those two window flags and restores the decor flags saved in initView.
     */
    private void setFullscreenFlags(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
        }
    }

    public void attachToListItem(View listItemView) {
        this.listItemView = listItemView;
        // If no float item is found, the method returns with the previous anchor and placeholder
        // still set.
        floatItem = ListFloatViewHelper.getInstance().findFloatItem(listItemView, 0);
        if (floatItem == null)
            return;
        anchorView = floatItem.getFloatAnchorView();

        //获取占位View
        placeholderView = ListFloatViewHelper.getInstance().findPlaceholderView(anchorView, 0);
        // Placeholder and RecyclerView are looked up from the anchor, not from listItemView.
        recyclerView = (RecyclerView) ListFloatViewHelper.getInstance().findRecyclerView(anchorView, 0);

        showPlayer();

        moveToList();
        updateFloatPosition();
        //注册监听事件
        if (recyclerView != null && firstAttach) {
            recyclerView.addOnScrollListener(scrollListener);
            // The RecyclerView must already have an adapter here, or getAdapter() returns null.
            recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
            firstAttach = false;
        }
    }

    /**
     * A null uri means the item's own URI. Nothing is posted when the player already has the
     * chosen URL, so repeated calls do not restart playback. Controller type 1 is set whenever
     * another type, or no controller, is present.
     */
    public void playUri(Uri uri) {
        if (floatItem == null)
            return;
        String playUrl = null;
        if (uri == null && !TextUtils.equals(player.getCurrentPlayUrl(), floatItem.getFloatPlayUri().toString())) {
            if (floatItem != null)
                playUrl = floatItem.getFloatPlayUri().toString();
        } else if (uri != null && !TextUtils.equals(player.getCurrentPlayUrl(), uri.toString())) {
            playUrl = uri.toString();
        }
        if (player.getController() == null || player.getController().getControllerType() != 1)
            player.setupController(1);
        if (!TextUtils.isEmpty(playUrl))
            player.postPlayUrl(playUrl);
    }

    public void onPageVisibilityChanged(boolean isVisibleToUser) {
        if (!isVisibleToUser)
            stopPlayback();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always goes fullscreen; portrait restores the container according to
        // savedParent.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenFlags(true);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            moveToFullscreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreenFlags(false);
            // Back in the list, the container is re-anchored in a run posted to the RecyclerView;
            // without a RecyclerView, playback stops instead.
            if (savedParent == listContainer) {
                moveToList();
                if (recyclerView == null) stopPlayback();
                else recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            attachToListItem(listItemView);
                        } else {
                            stopPlayback();
                        }
                    }
                });
            }
            if (savedParent == portraitContainer) {
                moveToPortrait();
            }
        }
    }


    /**
     * Picks the LayoutParams subclass that matches the parent's type, always MATCH_PARENT in both
     * directions, with plain ViewGroup params for any other parent.
     */
    private ViewGroup.LayoutParams createLayoutParams(View v) {
        if (v instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        } else if (v instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        } else if (v instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        } else if (v instanceof RecyclerView) {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }
        //fallback
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Stores an object for callers; this class never reads it.
     */
    public void setTagObject(Object tag){
        this.tag = tag;
    }

    public Object getTagObject(){
        return tag;
    }

    public View getForegroundMask(){
        return player.getForegroundMaskView();
    }

    public BaseSampleVideoPlayer getPlayer() {
        return player;
    }
}
