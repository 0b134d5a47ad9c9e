/*
 * Holds the detail page's player area and the detail fragment beneath it. attachActivity creates a
 * MaxVideoPlayerView in the player container. bindFragments then finds the fragment by id, gives
 * it the player and an overlay PlayerExtraView, listens to the player's layout changes and posts
 * an initial height of 0.56 of the screen width. Height changes go through setPlayerHeight, which
 * sizes the player and overlay containers and sets the fragment's top margin to the same value so
 * the two stack. EventBus events from expanding panels make the overlay act as a back button.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.list_video.IListFloatHostInterface;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：视频播放详情页面
 */
public class PlayerDetailLayout extends BaseLayout
    implements IListFloatHostInterface, View.OnLayoutChangeListener {

  public MaxVideoPlayerView videoPlayer;
  public PlayerDetailFragment detailFragment;
  public FrameLayout playerContainer;
  private ViewGroup extraContainer;
  /**
   * Passed to the fragment's onControllerVisibilityChanged during bindFragments, so it must be set
   * before attachActivity to take effect.
   */
  private boolean instantPlayEnabled = true;
  /**
   * Starting height read from resources, used until setPlayerHeight replaces it.
   */
  private int playerHeight = (int) getResources().getDimension(R.dimen.player_detail_min_hieght);
  /**
   * adjustHeightToVideo does nothing unless this is true.
   */
  private boolean heightPending = false;
  private boolean extraClickable;

  public PlayerDetailLayout(Context context) {
    super(context);
  }

  /**
   * Taps on the overlay then act like a back press, and that back press turns this click handling
   * off again.
   */
  private void enableExtraClick() {
    extraClickable = true;
    extraContainer.setOnClickListener(view->handleBackPressed());
  }

  @Override protected void initView(View root) {
    EventBus.getDefault().register(this);
    playerContainer = root.findViewById(R.id.player_container);
    extraContainer = root.findViewById(R.id.layout_extra_container);
  }

  public ViewGroup getContentView() {
    return (ViewGroup) getParent();
  }

  public DramaVideosBean getCurrentVideoBean() {
    if(detailFragment == null) {
      return null;
    }
    return detailFragment.getCurrentEpisode();
  }

  @Override public ViewGroup getPlayerContainer() {
    return playerContainer;
  }

  public BaseVideoPlayerView getVideoPlayer() {
    return videoPlayer;
  }

  /**
   * Sizes the player to the video's aspect ratio, capped at 300 times dpUnit. Example: a video
   * 1280 tall and 720 wide in a 1080 px wide layout gives a ratio of 1.78 and 1920 px, capped to
   * 900 px when dpUnit is 3; a video 1920 wide and 1080 tall gives 607 px. A zero dimension means
   * the size is not known yet, so it waits for the next layout change. Once a height is applied,
   * it stops listening.
   */
  public void adjustHeightToVideo() {
    if(!heightPending || videoPlayer == null || videoPlayer.getPlayer() == null) {
      return;
    }
    CoreVideoPlayer player = detailFragment.getPlayerView().getPlayer();
    int videoHeight = player.getVideoHeight();
    int videoWidth = player.getVideoWidth();
    if(videoHeight == 0 || videoWidth == 0) {
      return;
    }
    float ratio = (float) videoHeight / videoWidth;
    this.playerHeight = (int) (getWidth() * ratio);
    if(playerHeight > dpUnit * 300) {
      playerHeight = dpUnit * 300;
    }
    setPlayerHeight(playerHeight);
    videoPlayer.getPlayer().removeOnLayoutChangeListener(this);
  }

  /**
   * Makes both containers fill the parent and drops the padding; applyPlayerHeight restores the
   * fixed height and the status-bar top padding.
   */
  public void resetLayoutParams() {
    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    playerContainer.setLayoutParams(layoutParams);
    extraContainer.setLayoutParams(layoutParams);
    setPadding(0, 0, 0, 0);
  }

  /**
   * Removes the layout-change listener that bindFragments added; the activity calls this from its
   * own onDestroy.
   */
  public void onDestroy() {
    if(videoPlayer != null && videoPlayer.getPlayer() != null && videoPlayer.getPlayer() != null) {
      videoPlayer.getPlayer().removeOnLayoutChangeListener(this);
    }
  }

  /**
   * Pairs with the EventBus register in initView.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    adjustHeightToVideo();
  }

  @Override public int getLayoutId() {
    return R.layout.player_detail_layout;
  }

  /**
   * Both panel events enable the overlay click only when a panel expands; when it collapses,
   * handleBackPressed is what turns it off.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
    if(event.expanded) {
      enableExtraClick();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMovieDetailEvent(MovieDetailEvent event) {
    if(event.expanded) {
      enableExtraClick();
    }
  }

  /**
   * Gives the containers and the player new layout params at the stored height, instead of editing
   * the existing ones as setPlayerHeight does.
   */
  public void applyPlayerHeight() {
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, playerHeight);
    playerContainer.setLayoutParams(params);
    extraContainer.setLayoutParams(params);
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, playerHeight);
    videoPlayer.setLayoutParams(params2);
    setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, getPaddingBottom());
  }

  /**
   * Clears the overlay back action first, then returns the fragment's answer on whether it
   * consumed the press. detailFragment must already be bound.
   */
  public boolean handleBackPressed() {
    if(extraClickable) {
      disableExtraClick();
    }
    return detailFragment.onBackPressed();
  }

  public void disableExtraClick() {
    extraClickable = false;
    if(extraContainer == null) {
      return;
    }
    extraContainer.setOnClickListener(null);
    extraContainer.setClickable(false);
  }

  public void setInstantPlayEnable(boolean b) {
    this.instantPlayEnabled = b;
  }

  /**
   * Always stores the height but applies it only once the fragment has a view, and that view's
   * layout params must be RelativeLayout params. It also closes the fragment's drawers.
   */
  public void setPlayerHeight(int playerHeight) {
    this.playerHeight = playerHeight;
    if (detailFragment != null && detailFragment.getView() != null) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailFragment.getView().getLayoutParams();
      params.setMargins(0, this.playerHeight, 0, 0);
      detailFragment.getView().setLayoutParams(params);

      LayoutParams params1 = (LayoutParams) playerContainer.getLayoutParams();
      params1.height = this.playerHeight;
      playerContainer.setLayoutParams(params1);
      LayoutParams params2 = (LayoutParams) extraContainer.getLayoutParams();
      params2.height = this.playerHeight;
      extraContainer.setLayoutParams(params2);
      detailFragment.closeDrawers();
    }
  }

  public void setSeekProgress(int progress) {
    detailFragment.setCurrentSeek(progress);
  }

  /**
   * Shows or hides the parent instead of this view. On GONE the fragment is also given a null
   * player.
   */
  @Override public void setVisible(int visibility) {
    View parent = (View) getParent();
    parent.setVisibility(visibility);
    if(visibility == GONE) {
      detailFragment.setVideoPlayer((MaxVideoPlayerView) null);
    }
  }

  /**
   * Must run after initView has found the containers, because the player goes into the player
   * container and the overlay goes into the extra container.
   */
  public void attachActivity(AppCompatActivity activity) {
    videoPlayer = new MaxVideoPlayerView(activity);
    getPlayerContainer().addView(videoPlayer);
    videoPlayer.setupController(0);
    PlayerExtraView extraView = new PlayerExtraView(activity);
    bindFragments(activity.getSupportFragmentManager(), videoPlayer, extraView);
  }

  public PlayerDetailLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The fragment gets the player only when an overlay view is supplied. The initial height is
   * posted so it runs after the current layout pass: on a 1080 px screen it is 604 px (1080 × 0.56
   * = 604.8, truncated).
   */
  public void bindFragments(FragmentManager manager, MaxVideoPlayerView videoPlayer, PlayerExtraView extraView) {
    this.videoPlayer = videoPlayer;
    this.detailFragment = (PlayerDetailFragment) manager.findFragmentById(R.id.fragment_detail);
    if(extraView != null) {
      extraContainer.addView(extraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      detailFragment.setVideoPlayer(videoPlayer);
    }
    detailFragment.setExtraView(extraView);
    detailFragment.onControllerVisibilityChanged(instantPlayEnabled);
    this.videoPlayer.getPlayer().addOnLayoutChangeListener(this);
    post(()-> setPlayerHeight((int) (ScreenUtils.getScreenWidth() * 0.56f)));
  }

  public PlayerDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Needs bindFragments to have set detailFragment first.
   */
  public void loadEpisode(int movieId, String cover) {
    detailFragment.loadMovie(movieId, cover);
  }

  public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
    detailFragment.onActivityResult(requestCode, resultCode, data);
  }
}
