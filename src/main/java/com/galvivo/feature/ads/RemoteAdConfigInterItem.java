/*
 * Gson model of the interstitial section: slot id strings keyed by their JSON names, plus matching
 * interval strings in seconds that MaxAdsManager turns into milliseconds for throttling. Gson
 * reads a numeric JSON interval into these String fields as text, and a missing or unparsable
 * interval becomes 0, meaning no wait. toString prints the slot ids but leaves out the intervals.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

/**
 * 插屏广告位
 */
public class RemoteAdConfigInterItem {

  /**
   * Has no interval field: the slot is preloaded during the splash flow and shown unthrottled by
   * loadOrShowColdLaunchAd.
   */
  @SerializedName("launch_complete_interstitial")
  public String launchCompleteInterstitial;

  @SerializedName("home_interstitial")
  public String homeInterstitial;

  @SerializedName("rankings_interstitial")
  public String rankingsInterstitial;

  @SerializedName("my_page_interstitial")
  public String myPageInterstitial;

  @SerializedName("search_page_interstitial")
  public String searchPageInterstitial;

  @SerializedName("playback_page_interstitial")
  public String playbackPageInterstitial;

  @SerializedName("history_page_interstitial")
  public String historyPageInterstitial;

  /**
   * The vertical pause slot and the landscape slot further down have separate ids and intervals;
   * loadOrShowPlayPauseAd picks one by its isTablet flag.
   */
  @SerializedName("playback_pause_vertical_interstitial")
  public String playbackPauseVerticalInterstitial;

  @SerializedName("download_page_interstitial")
  public String downloadPageInterstitial;

  @SerializedName("player_pause_landscape_interstitial")
  public String playerPauseLandscapeInterstitial;

  /**
   * MaxAdsManager does not read this slot, and there is no matching interval field.
   */
  @SerializedName("application_resume_interstitial")
  public String applicationResumeInterstitial;

  /**
   * Whole seconds as text; "60" means at most one home interstitial per 60000 ms.
   */
  @SerializedName("home_interstitial_interval")
  public String homeInterstitialInterval;//首页插屏广告间隔 单位秒

  @SerializedName("rankings_interstitial_interval")
  public String rankingsInterstitialInterval;//排行屏插屏广告间隔  单位秒

  @SerializedName("my_page_interstitial_interval")
  public String myPageInterstitialInterval;//我的页面插屏广告间隔 单位秒

  @SerializedName("search_page_interstitial_interval")
  public String searchPageInterstitialInterval;//搜索页插屏广告间隔 单位秒

  @SerializedName("playback_page_interstitial_interval")
  public String playbackPageInterstitialInterval;//播放详情页插屏广告间隔 单位秒

  @SerializedName("history_page_interstitial_interval")
  public String historyPageInterstitialInterval;//观看历史页插屏广告间隔 单位秒

  @SerializedName("playback_pause_vertical_interstitial_interval")
  public String playbackPauseVerticalInterstitialInterval;//播放详情页（竖屏）插屏广告间隔 单位秒

  @SerializedName("download_page_interstitial_interval")
  public String downloadPageInterstitialInterval;//下载详情页插屏广告间隔 单位秒

  @SerializedName("player_pause_landscape_interstitial_interval")
  public String playerPauseLandscapeInterstitialInterval;//全屏播放页面插屏广告间隔 单位秒

  @Override
  public String toString() {
    return "RemoteAdConfigInterItem{" +
        "launch_complete_interstitial='" + launchCompleteInterstitial + '\'' +
        ", home_interstitial='" + homeInterstitial + '\'' +
        ", rankings_interstitial='" + rankingsInterstitial + '\'' +
        ", my_page_interstitial='" + myPageInterstitial + '\'' +
        ", search_page_interstitial='" + searchPageInterstitial + '\'' +
        ", playback_page_interstitial='" + playbackPageInterstitial + '\'' +
        ", history_page_interstitial='" + historyPageInterstitial + '\'' +
        ", playback_pause_vertical_interstitial='" + playbackPauseVerticalInterstitial + '\'' +
        ", download_page_interstitial='" + downloadPageInterstitial + '\'' +
        ", player_pause_landscape_interstitial='" + playerPauseLandscapeInterstitial + '\'' +
        ", application_resume_interstitial='" + applicationResumeInterstitial + '\'' +
        '}';
  }
}
