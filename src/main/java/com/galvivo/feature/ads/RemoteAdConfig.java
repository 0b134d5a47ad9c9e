/*
 * Gson model of the ad settings JSON cached under "config.ad.setting.android": app and splash ids
 * plus reward, feed and interstitial sections. loadFromCache never returns null, and each section
 * getter returns a fresh empty item when its section is missing, so callers read fields without
 * null checks; those fresh items are not stored.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.GsonHelper;

public class RemoteAdConfig {

  @SerializedName("reward")
  private RemoteAdConfigRewardItem rewardItem;

  @SerializedName("infoFlow")
  private RemoteAdConfigFlowItem flowItem;

  @SerializedName("interstitial")
  private RemoteAdConfigInterItem interItem;

  /**
   * An empty string, JSON null or a parse failure all yield a new RemoteAdConfig with every field
   * null.
   */
  public static RemoteAdConfig loadFromCache() {
    RemoteAdConfig remoteAdConfig = new RemoteAdConfig();
    try {
      String adJSon = MMKVTools.getInstance().getString("config.ad.setting.android", "");
      RemoteAdConfig adConfig = GsonHelper.getInstance().fromJson(adJSon, RemoteAdConfig.class);
      if (adConfig == null) {
        return remoteAdConfig;
      }
      remoteAdConfig = adConfig;
    } catch (Exception ex) {
      // invalid cached config, fall back to an empty one
    }
    return remoteAdConfig;
  }

  @SerializedName("appId")
  public String appId;

  @SerializedName("splashId")
  public String splashId;

  public String getAppId() {
    return appId;
  }

  /**
   * A new empty item is created on every call while the section is absent, so fields set on it are
   * not kept.
   */
  public RemoteAdConfigFlowItem getFlowItem() {
    if (flowItem == null) {
      return new RemoteAdConfigFlowItem();
    }
    return flowItem;
  }

  public RemoteAdConfigInterItem getInterItem() {
    if (interItem == null) {
      return new RemoteAdConfigInterItem();
    }
    return interItem;
  }

  public RemoteAdConfigRewardItem getRewardItem() {
    if (rewardItem == null) {
      return new RemoteAdConfigRewardItem();
    }
    return rewardItem;
  }

  public String getSplashId() {
    return splashId;
  }

  @Override
  public String toString() {
    return "RemoteAdConfig{" +
        "appId='" + appId + '\'' +
        ", splashId='" + splashId + '\'' +
        ", infoFlow=" + flowItem +
        ", reward=" + rewardItem +
        ", interstitial=" + interItem +
        '}';
  }
}
