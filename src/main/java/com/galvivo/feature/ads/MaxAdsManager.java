/*
 * Gates and launches ad slots for app screens, drawing slot ids and per-slot show intervals from
 * RemoteAdConfig, which getConfig loads once from cache. initSdk copies the intervals into an
 * in-memory map in milliseconds, starts the ad SDK and sets the initialized flag that loadSplashAd
 * requires. Throttled scene methods call canShowAd, which compares the time since the last show,
 * read through MMKVTools, with that interval; if allowed they show through the interstitial or
 * reward manager and record the new show time. Feed slots and the cold-launch interstitial skip
 * this throttle.
 */
package com.galvivo.feature.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.galvivo.bird.R;
import com.galvivo.log.MaxLog;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.ScreenUtils;
import com.cydelio.ads.AdsSdk;
import com.cydelio.ads.listener.AdsInitListener;
import com.cydelio.ads.listener.SimpleAdsLoadListener;
import com.cydelio.ads.mgr.FeedAdManager2;
import com.cydelio.ads.mgr.IntersititialAdManager;
import com.cydelio.ads.mgr.RewardAdManager;
import com.cydelio.ads.mgr.SplashAdManager;
import com.cydelio.ads.util.RawReader;

import java.util.HashMap;

public class MaxAdsManager {
  private static final String TAG = "MaxAdsManager";

  /**
   * Set on the first getConfig call and never reassigned by this class afterwards, so later
   * changes to the cached JSON are not picked up.
   */
  private RemoteAdConfig config;
  private static MaxAdsManager instance;
  /**
   * Millisecond interval per throttle key, stored as the key name plus "_show_interval"; filled
   * only by saveConfiguredIntervals and kept in memory, unlike the last show times.
   */
  private HashMap<String, Long> intervalMap = new HashMap<>();
  /**
   * Set at the end of initSdk; loadSplashAd is the only method here that checks it.
   */
  private boolean initialized = false;

  private MaxAdsManager() {
  }

  /**
   * The null check and creation both sit inside the class lock, so concurrent first calls still
   * create a single instance.
   */
  public static MaxAdsManager getInstance() {
    synchronized (MaxAdsManager.class) {
      if (instance == null) {
        instance = new MaxAdsManager();
      }
    }
    return instance;
  }

  /**
   * loadFromCache always returns a config object, never null, so callers can chain the section
   * getters directly.
   */
  public RemoteAdConfig getConfig() {
    if (config == null) {
      config = RemoteAdConfig.loadFromCache();
    }
    return config;
  }

  /**
   * Stores intervals for the 3 reward and 9 interstitial throttle keys. These names must match the
   * keys passed to canShowAd; a missing config section yields a fresh empty item whose null
   * interval parses to 0.
   */
  private void saveConfiguredIntervals() {
    saveShowInterval("indexReward", getConfig().getRewardItem().indexRewardInterval);
    saveShowInterval("preReward", getConfig().getRewardItem().preRewardInterval);
    saveShowInterval("preDownloadReward", getConfig().getRewardItem().preDownloadRewardInterval);
    saveShowInterval("home_interstitial", getConfig().getInterItem().homeInterstitialInterval);
    saveShowInterval("rankings_interstitial", getConfig().getInterItem().rankingsInterstitialInterval);
    saveShowInterval("my_page_interstitial", getConfig().getInterItem().myPageInterstitialInterval);

    saveShowInterval("search_page_interstitial", getConfig().getInterItem().searchPageInterstitialInterval);
    saveShowInterval("playback_page_interstitial", getConfig().getInterItem().playbackPageInterstitialInterval);
    saveShowInterval("history_page_interstitial", getConfig().getInterItem().historyPageInterstitialInterval);
    saveShowInterval("playback_pause_vertical_interstitial", getConfig().getInterItem().playbackPauseVerticalInterstitialInterval);
    saveShowInterval("download_page_interstitial", getConfig().getInterItem().downloadPageInterstitialInterval);
    saveShowInterval("player_pause_landscape_interstitial", getConfig().getInterItem().playerPauseLandscapeInterstitialInterval);
  }

  /**
   * Parses the seconds text and stores milliseconds under key + "_show_interval", replacing any
   * earlier value for that key.
   */
  private void saveShowInterval(String key, String intervalValue) {
    key = key + "_show_interval";
    long interval = parseIntervalTime(intervalValue);
    getIntervalMap().put(key, interval);
    MaxLog.debug(TAG, "saveAdShowIntervalValue key=" + key + ", value=" + interval);
  }

  /**
   * Records the current epoch milliseconds under key + "_last_show_time" through MMKVTools;
   * canShowAd reads it back via getLastShowTime.
   */
  private void saveLastShowTime(String key) {
    key = key + "_last_show_time";
    long currentTime = System.currentTimeMillis();
    MMKVTools.getInstance().putLong(key, currentTime);
    MaxLog.debug(TAG, "saveAdShowLastValue key=" + key + ", value=" + currentTime);
  }

  /**
   * Defaults to 0 when no show was recorded, so the elapsed time equals the full epoch time and
   * the first request for a slot passes.
   */
  private long getLastShowTime(String key) {
    key = key + "_last_show_time";
    return MMKVTools.getInstance().getLong(key, 0L);
  }

  /**
   * If the key was never stored, for example before initSdk ran, unboxing the null Long throws;
   * the error is reported and 0 is returned, which removes throttling for that key.
   */
  private long getShowInterval(String key) {
    key = key + "_show_interval";
    try {
      return (Long) getIntervalMap().get(key);
    } catch (Exception e) {
      StatisticsHelper.instance.reportErrorLog("getAdShowIntervalValue", e.getMessage());
    }
    return 0; // default 为0秒
  }

  /**
   * Recreates the map if it is null; the raw HashMap return type is why getShowInterval has to
   * cast to Long.
   */
  public HashMap getIntervalMap() {
    if (intervalMap == null) {
      intervalMap = new HashMap<>();
    }
    return intervalMap;
  }

  /**
   * Allows a show once at least the interval has passed since the last recorded show. Example:
   * interval "30" gives 30000 ms; with the last show at T, a call at T+20000 sees 20000 < 30000
   * and returns false, while a call at T+30000 returns true. A zero interval lets every call
   * through unless the system clock moved backwards.
   */
  private boolean canShowAd(String key) {
    final long lastShowTime = getLastShowTime(key);
    final long interval = getShowInterval(key);
    MaxLog.debug(TAG, "ad_show_last :" + lastShowTime);
    MaxLog.debug(TAG, "ad_show_interval :" + interval);
    MaxLog.debug(TAG, "currentTimeMillis :" + System.currentTimeMillis());
    if (System.currentTimeMillis() - lastShowTime < interval) {
      MaxLog.debug(TAG, "isAdCanShow adKey:" + key + " can not show, ad_show_last = " + lastShowTime + " ad_show_interval=" + interval);
      return false;
    }
    return true;
  }

  /**
   * Converts seconds text to milliseconds after trimming, so " 45 " gives 45000. Null, empty or
   * non-numeric text such as "1.5" gives 0, and a negative value stays negative, which behaves
   * like no interval.
   */
  private long parseIntervalTime(String value) {
    long result = 0;
    if (!TextUtils.isEmpty(value)) {
      String numStr = value.trim();
      try {
        result = Long.parseLong(numStr) * 1000;
      } catch (NumberFormatException exception) {
        MaxLog.error(TAG, "getIntervalTime:" + exception.getMessage());
      }
    }
    return result;
  }

  /**
   * Intervals are saved before the app id check, so they are in place even when this method
   * returns early without starting the SDK or setting initialized. The remote app id wins; the
   * decrypted default is used only when the config has none.
   */
  public void initSdk(Context context, String defaultApiId, String defaultSplashId, String defaultInfoFlowId) {
    saveConfiguredIntervals();

    String appId = getConfig().getAppId();
    if (TextUtils.isEmpty(appId)) {
      appId = MaxEncryptor.decryptWithDefaultKeys(defaultApiId);
    }
    if (TextUtils.isEmpty(appId)) {
      return;
    }

    // The splash and feed defaults are decrypted unconditionally and passed to the SDK together
    // with the site config read from a raw resource.
    defaultSplashId = MaxEncryptor.decryptWithDefaultKeys(defaultSplashId);
    defaultInfoFlowId = MaxEncryptor.decryptWithDefaultKeys(defaultInfoFlowId);
    try {
      final String siteConfig = RawReader.read(context, R.raw.site_config);
      // Both callbacks are empty, so the initialized flag below does not depend on the result the
      // SDK reports.
      AdsSdk.initSdk(context, new AdsInitListener() {
        @Override
        public void onInitResult(boolean b) {
        }

        @Override
        public void onInitFail() {
        }
      }, defaultInfoFlowId, siteConfig, appId, defaultSplashId);
    } catch (Exception exception) {
      Log.e("MaxAdsManager", exception.getMessage());
    }
    // Reached even when the try block threw, so a failed SDK start still marks the manager
    // initialized.
    this.initialized = true;
  }

  /**
   * 加载开屏广告
   */
  public void loadSplashAd(Activity activity, ViewGroup viewGroup, SimpleAdsLoadListener splashAdsListener) {
    // Without a completed initSdk the listener receives an error with null and empty arguments,
    // and none of the preloads below run.
    if (!this.initialized) {
      if (splashAdsListener != null) {
        splashAdsListener.onAdError(null, "", null);
      }
      return;
    }
    String splashId = getConfig().getSplashId();
    // A missing splash id is reported to the listener, but the method goes on to the interstitial
    // preloads.
    if (TextUtils.isEmpty(splashId)) {
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene splashId is null");
      if (splashAdsListener != null) {
        splashAdsListener.onAdError(null, "", null);
      }
    } else {
      SplashAdManager.getInstance().loadAndShowAd(activity, viewGroup, splashId);
      SplashAdManager.getInstance().setListener(splashAdsListener);
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene splashId： " + splashId);
    }

    // Preloads the cold-launch and home interstitials into the preload instance, the same one
    // showInterstitialAd later uses to show them.
    String launchCompleteInter = getConfig().getInterItem().launchCompleteInterstitial;
    if (!TextUtils.isEmpty(launchCompleteInter)) {
      IntersititialAdManager.getPreloadInstance().preloadAd(activity, launchCompleteInter);
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene launch_complete_interstitial ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene launch_complete_interstitial is null");
    }

    String homeInterstitial = getConfig().getInterItem().homeInterstitial;
    if (!TextUtils.isEmpty(homeInterstitial)) {
      IntersititialAdManager.getPreloadInstance().preloadAd(activity, homeInterstitial);
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene home_interstitial ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene home_interstitial is null");
    }

    String playbackPauseVerticalInterstitial = getConfig().getInterItem().playbackPauseVerticalInterstitial;
    MaxLog.error(TAG, "loadOrShowAdWithSplashScene land_inter: " + playbackPauseVerticalInterstitial);
    if (!TextUtils.isEmpty(playbackPauseVerticalInterstitial)) {
      // The vertical pause slot uses the load-show instance, the same one that shows landscape pause ads in
      // loadOrShowPlayPauseAd.
      IntersititialAdManager.getLoadShowInstance().preloadAd(activity, playbackPauseVerticalInterstitial);
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene playback_pause_vertical_interstitial ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithSplashScene playback_pause_vertical_interstitial is null");
    }
  }

  /**
   * Always uses the preload instance. The show time is written only for a non-empty adLastKey,
   * right after the call and without checking whether the ad loaded.
   */
  private void showInterstitialAd(Activity activity, final String key, String adLastKey) {
    IntersititialAdManager.getPreloadInstance().loadAndShowAd(activity, key);
    if (!TextUtils.isEmpty(adLastKey)) {
      saveLastShowTime(adLastKey);
    }
  }

  /**
   * 冷启动 插屏广告
   */
  public void loadOrShowColdLaunchAd(Activity activity) {
    // Not throttled: canShowAd is skipped, and the empty last key means no show time is recorded.
    String key = getConfig().getInterItem().launchCompleteInterstitial;
    if (!TextUtils.isEmpty(key)) {
      showInterstitialAd(activity, key, "");
      MaxLog.error(TAG, "loadOrShowAdWithColdLauchScene ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithColdLauchScene launch_complete_interstitial is null");
    }
  }

  /**
   * Follows the same recording rule as showInterstitialAd, but goes through the reward manager.
   */
  private void showRewardAd(Activity activity, final String key, String adLastKey) {
    RewardAdManager.getInstance().loadAndShowAd(activity, key);
    if (!TextUtils.isEmpty(adLastKey)) {
      saveLastShowTime(adLastKey);
    }
  }

  /**
   * 首页插屏及激励广告
   */
  public void loadOrShowHomeAd(Activity activity) {
    // The interstitial is checked first. If it is throttled the method returns, so the reward slot
    // is not tried on that call; if its id is empty, the reward slot is still tried, and both ads
    // can start on one call.
    String homeInterId = getConfig().getInterItem().homeInterstitial;
    if (!TextUtils.isEmpty(homeInterId)) {
      if (!canShowAd("home_interstitial")) {
        return;
      }
      showInterstitialAd(activity, homeInterId, "home_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithHomeScene home_interstitial");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithHomeScene home_interstitial is null");
    }
    String key = getConfig().getRewardItem().indexReward;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("indexReward")) {
        return;
      }
      showRewardAd(activity, key, "indexReward");
      MaxLog.debug(TAG, "loadOrShowAdWithHomeScene indexReward");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithHomeScene indexReward is null");
    }
  }

  /**
   * 排行页插屏
   */
  public void loadOrShowRankingsAd(Activity activity) {
    String key = getConfig().getInterItem().rankingsInterstitial;
    if (!TextUtils.isEmpty(key)) {
      // The throttle key must match the name saved in saveConfiguredIntervals; a different string
      // finds no interval and falls back to 0.
      if (!canShowAd("rankings_interstitial")) {
        return;
      }
      showInterstitialAd(activity, key, "rankings_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithRankScene rankings_interstitial");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithRankScene rankings_interstitial is null");
    }
  }

  /**
   * 我的页面插屏
   */
  public void loadOrShowMyPageAd(Activity activity) {
    String key = getConfig().getInterItem().myPageInterstitial;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("my_page_interstitial")) {
        return;
      }
      showInterstitialAd(activity, key, "my_page_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithMeScene ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithMeScene my_page_interstitial is null");
    }
  }

  /**
   * 搜索页插屏
   */
  public void loadOrShowSearchAd(Activity activity) {
    String key = getConfig().getInterItem().searchPageInterstitial;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("search_page_interstitial")) {
        return;
      }
      showInterstitialAd(activity, key, "search_page_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithSearchScene ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithSearchScene launch_complete_interstitial is null");
    }
  }

  /**
   * 播放详情页插屏及激励广告
   */
  public void loadOrShowPlaybackAd(Activity activity) {
    // Same order as loadOrShowHomeAd: a throttled interstitial ends the call before the preReward
    // slot is considered.
    String key = getConfig().getInterItem().playbackPageInterstitial;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("playback_page_interstitial")) {
        return;
      }
      showInterstitialAd(activity, key, "playback_page_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithPlayDetailScene playback_page_interstitial");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithPlayDetailScene playback_page_interstitial is null");
    }
    key = getConfig().getRewardItem().preReward;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("preReward")) {
        return;
      }
      showRewardAd(activity, key, "preReward");
      MaxLog.debug(TAG, "loadOrShowAdWithPlayDetailScene preReward");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithPlayDetailScene preReward is null");
    }
  }

  /**
   * 播放暂停插屏
   */
  public void loadOrShowPlayPauseAd(Activity activity, boolean isTablet) {
    // The vertical and landscape slots keep separate throttle keys. isTablet chooses the landscape
    // slot and the load-show instance.
    String adLastKey = "playback_pause_vertical_interstitial";
    String key = getConfig().getInterItem().playbackPauseVerticalInterstitial;
    if (isTablet) {
      adLastKey = "player_pause_landscape_interstitial";
      key = getConfig().getInterItem().playerPauseLandscapeInterstitial;
    }
    // An empty id for the chosen orientation skips both the throttle check and the recording of a
    // show time.
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd(adLastKey)) {
        return;
      }

      // Landscape ads go straight through the load-show instance instead of showInterstitialAd, which always
      // uses the preload instance. The show time is still recorded.
      if (isTablet) {
        IntersititialAdManager.getLoadShowInstance().loadAndShowAd(activity, key);
        if (!TextUtils.isEmpty(adLastKey)) {
          saveLastShowTime(adLastKey);
        }
      } else {
        showInterstitialAd(activity, key, adLastKey);
      }
      MaxLog.debug(TAG, "loadOrShowAdWithPlayPauseScene ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithPlayPauseScene history_page_interstitial is null");
    }
  }

  /**
   * 影视下载详情页（选集缓存）插屏
   */
  public void loadOrShowDownloadAd(Activity activity) {
    // Throttled under its own key, independent of the preDownloadReward key used by
    // loadOrShowPreDownloadAd.
    String key = getConfig().getInterItem().downloadPageInterstitial;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("download_page_interstitial")) {
        return;
      }
      showInterstitialAd(activity, key, "download_page_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithDownloadPageScene ");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithDownloadPageScene download_page_interstitial is null");
    }
  }

  /**
   * 下载页激励广告
   */
  public void loadOrShowPreDownloadAd(Activity activity) {
    // The interval for this key comes from the reward section's preDownloadReward_interval value.
    String key = getConfig().getRewardItem().preDownloadReward;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("preDownloadReward")) {
        return;
      }
      showRewardAd(activity, key, "preDownloadReward");
      MaxLog.debug(TAG, "loadOrShowAdWithDownloadScene preDownloadReward");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithDownloadScene preDownloadReward is null");
    }
  }

  /**
   * 观看历史页插屏
   */
  public void loadOrShowHistoryAd(Activity activity) {
    String key = getConfig().getInterItem().historyPageInterstitial;
    if (!TextUtils.isEmpty(key)) {
      if (!canShowAd("history_page_interstitial")) {
        return;
      }
      showInterstitialAd(activity, key, "history_page_interstitial");
      MaxLog.debug(TAG, "loadOrShowAdWithHistoryScene history_page_interstitial");
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithHistoryScene history_page_interstitial is null");
    }
  }

  /**
   * 播放页信息流
   */
  public void loadPlayPageFeedAd(Activity activity, ViewGroup viewGroup) {
    String key = getConfig().getFlowItem().playPage;
    loadFeedAd(activity, viewGroup, key, "playPage");
  }

  /**
   * 搜索页信息流
   */
  public void loadSearchPageFeedAd(Activity activity, ViewGroup viewGroup) {
    String key = getConfig().getFlowItem().searchPage;
    loadFeedAd(activity, viewGroup, key, "searchPage");
  }

  /**
   * 我的页面信息流
   */
  public void loadMyPageFeedAd(Activity activity, ViewGroup viewGroup) {
    String key = getConfig().getFlowItem().myPage;
    loadFeedAd(activity, viewGroup, key, "myPage");
  }

  /**
   * Feed loads take no throttle check and record no show time; pageName is used only in log text.
   */
  private void loadFeedAd(Activity activity, ViewGroup viewGroup, String key, String pageName) {
    // An empty slot id is only logged; nothing is loaded into viewGroup.
    if (!TextUtils.isEmpty(key)) {
      int screenWidth = ScreenUtils.getScreenWidth();
      // getDimension returns pixels as a float and the cast truncates, so 120.75 becomes 120; the
      // ad then spans the full screen width at that height.
      int adContainerHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);
      FeedAdManager2.getInstance().loadAndShowAd(activity, viewGroup, screenWidth, adContainerHeight, key);
      MaxLog.debug(TAG, "loadOrShowAdWithMeFeedScene " + pageName);
    } else {
      MaxLog.error(TAG, "loadOrShowAdWithMeFeedScene " + pageName + " is null");
    }
  }
}
