/*
 * Gson model of the reward section: three slot ids with matching interval strings in seconds.
 * MaxAdsManager throttles each slot under its own key, indexReward, preReward or
 * preDownloadReward, after converting the interval to milliseconds.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

/**
 * 激励广告位
 */
public class RemoteAdConfigRewardItem {

  @SerializedName("preReward")
  public String preReward;

  @SerializedName("indexReward")
  public String indexReward;

  @SerializedName("preDownloadReward")
  public String preDownloadReward;

  /**
   * Missing or non-numeric text gives a 0 interval, so the slot is not held back.
   */
  @SerializedName("preReward_interval")
  public String preRewardInterval;//播放详情页激励广告间隔 单位秒

  @SerializedName("indexReward_interval")
  public String indexRewardInterval;//主页激励广告间隔 单位秒

  @SerializedName("preDownloadReward_interval")
  public String preDownloadRewardInterval;//选择缓存页（下载页）激励广告间隔 单位秒

  @Override
  public String toString() {
    return "RemoteAdConfigRewardItem{" +
        "preReward='" + preReward + '\'' +
        ", indexReward='" + indexReward + '\'' +
        ", preDownloadReward='" + preDownloadReward + '\'' +
        ", preReward_interval='" + preRewardInterval + '\'' +
        ", indexReward_interval='" + indexRewardInterval + '\'' +
        ", preDownloadReward_interval='" + preDownloadRewardInterval + '\'' +
        '}';
  }
}
