/*
 * Video detail page that reads a movie id from its launch intent, hands loading to the
 * PlayerDetailLayout and forwards back presses, activity results and teardown to it. initView
 * wires the layout, pads it below the status bar, loads the episode, records a view statistic,
 * shows ads, registers a battery receiver and starts orientation tracking, and onDestroy undoes
 * these. A static field keeps at most one created page open, because each new initView finishes
 * the previous one. The static start helpers all launch the page and refuse an id of -1.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.screen.PlayerDetailUIManager;
import com.galvivo.module.player.screen.ScreenOrientationManager;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.third.screen_lock.BatteryChangeReceiver;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;

import io.reactivex.schedulers.Schedulers;

/**
 * 功能：视频播放详情页面
 */
public class PlayDetailActvity extends BaseActivity {

  /**
   * Latest page to run initView; a newer page finishes it, so through this field at most one
   * created detail page stays open.
   */
  private static PlayDetailActvity instance;
  PlayerDetailLayout playerLayout;
  ScreenOrientationManager orientationManager;
  /**
   * -1 means no id was supplied, and readIntentExtras finishes the page in that case.
   */
  private int movieId = -1;
  private BatteryChangeReceiver batteryReceiver;

  @Override protected int getLayoutId() {
    return R.layout.activity_player;
  }

  /**
   * Sends a statistics record of type 0 for movieId on the io scheduler, and the response body is
   * not used. It relies on readIntentExtras having set movieId first, which the order in initView
   * ensures.
   */
  private void requestMovieData() {
    BirdApiService.getDataApi().recordStatistics(0, movieId)
        .subscribeOn(Schedulers.io())
        .subscribe(new OnHttpListener<BaseResult<String>>() {
          @Override
          public boolean handleError(Throwable e) {
            return true;
          }

          @Override
          public void onData(BaseResult<String> result) throws Throwable {

          }
        });
  }

  /**
   * From API 21, lets the layout extend under the status and navigation bars with a transparent
   * status bar; this is why initView adds the status-bar height as top padding to the player
   * layout.
   */
  @Override public void applyWindowStyle(Context context) {
    super.applyWindowStyle(context);
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(Color.WHITE);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    playerLayout.forwardActivityResult(requestCode, resultCode, data);
  }

  /**
   * The layout gets the first chance at the key, and when it reports the press consumed the
   * activity stays open.
   */
  @Override public void onBackPressed() {
    if(playerLayout.handleBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    PlayerDetailUIManager.getInstance().onConfigurationChanged(newConfig);
  }

  @Override protected void onDestroy() {
    // Clears the static reference, if it still points here, before tearing down so that no later
    // initView finishes a destroyed page.
    if (instance == this) {
      instance = null;
    }
    playerLayout.onDestroy();
    AdvManager.getInstance().release(this);
    unregisterBatteryReceiver();
    PlayerDetailUIManager.getInstance().release();
    if(orientationManager != null) {
      orientationManager.disable();
    }
    super.onDestroy();
  }

  /**
   * Unregisters early when the page is finishing; unregisterBatteryReceiver nulls the field, so
   * the second call from onDestroy does nothing.
   */
  @Override protected void onPause() {
    super.onPause();
    if(isFinishing()) {
      unregisterBatteryReceiver();
    }
  }

  public DramaVideosBean getCurrentVideoBean() {
    return playerLayout.getCurrentVideoBean();
  }

  public BaseVideoPlayerView getVideoPlayer() {
    return playerLayout.getVideoPlayer();
  }

  /**
   * In portrait the layout respects system-window insets. Any other orientation turns that off so
   * no inset padding is applied. The flag is changed before the orientation request is passed on.
   */
  @Override public void setRequestedOrientation(int requestedOrientation) {
    if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      playerLayout.setFitsSystemWindows(true);
    } else {
      playerLayout.setFitsSystemWindows(false);
    }
    super.setRequestedOrientation(requestedOrientation);
  }

  /**
   * Reads the movieId and cover extras that start() puts in the intent. A missing id gives -1,
   * which finishes the page without loading anything.
   */
  public void readIntentExtras() {
    Intent intent = getIntent();
    movieId = intent.getIntExtra("movieId", -1);
    String cover = intent.getStringExtra("cover");
    if(movieId == -1) {
      finish();
      return;
    }
    playerLayout.loadEpisode(movieId, cover);
  }

  private void unregisterBatteryReceiver() {
    if(this.batteryReceiver != null) {
      unregisterReceiver(batteryReceiver);
      this.batteryReceiver = null;
    }
  }

  public void registerBatteryReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    batteryReceiver = new BatteryChangeReceiver();
    registerReceiver(batteryReceiver, filter);
  }

  /**
   * Order matters here: attachActivity creates the player and binds the detail fragment, and that
   * must happen before readIntentExtras asks the layout to load an episode.
   */
  @Override protected void initView(Bundle savedInstanceState) {
    if (instance != null) {
      instance.finish();
    }
    instance = this;
    this.playerLayout = findViewById(R.id.player_detail_player);
    this.playerLayout.attachActivity(this);
    PlayerDetailUIManager.getInstance().attach(this, playerLayout);
    playerLayout.setPadding(playerLayout.getPaddingLeft(), SystemProperty.getStatusBarHeight(GlobalApp.getContext()), playerLayout.getPaddingRight(), playerLayout.getPaddingBottom());
    readIntentExtras();
    requestMovieData();
    AdvInterstitialDialog.show(this, GlobalApp.getIntegerRes(R.integer.ad_interstitial_play));
    registerBatteryReceiver();
    MaxAdsManager.getInstance().loadOrShowPlaybackAd(this);
    orientationManager = new ScreenOrientationManager(this);
    if (orientationManager.canDetectOrientation()) {
      orientationManager.enable();
    }
  }

  /**
   * Entry point that the other overloads funnel into. When called from inside a detail page, it
   * finishes that page first so the new one replaces it.
   */
  public static void start(Context context, int movieId, String cover, String wap_url) {
    if(movieId == -1) {
      return;
    }
    if(context instanceof PlayDetailActvity) {
      ((Activity) context).finish();
    }
    Intent intent = new Intent(context, PlayDetailActvity.class);
    intent.putExtra("movieId", movieId);
    intent.putExtra("playUrl", wap_url);
    intent.putExtra("cover", cover);
    context.startActivity(intent);
  }

  /**
   * Stores the bean in PlayerDetailManager under its id, with false as the third argument, then
   * launches with only the id. A null bean launches nothing.
   */
  public static void start(Context context, DramaBean bean) {
    if(bean == null) {
      return;
    }
    int dramaId = bean.getId();
    PlayerDetailManager.getInstance().putDrama(dramaId, bean, false);
    start(context, dramaId);
  }

  public static void start(Context context, int movieId) {
    start(context, movieId, "", "");
  }

  public static void start(Context context, int movieId, String cover) {
    start(context, movieId, cover, "");
  }
}
