/*
 * Gson model of the infoFlow section: one slot id string per page, null when the JSON omits it.
 * MaxAdsManager reads myPage, playPage and searchPage; toString lists all six.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

public class RemoteAdConfigFlowItem {

  @SerializedName("myPage")
  public String myPage;

  @SerializedName("playPage")
  public String playPage;

  @SerializedName("searchPage")
  public String searchPage;

  @SerializedName("searchResultPage")
  public String searchResultPage;

  @SerializedName("downloadPage")
  public String downloadPage;

  @SerializedName("historyPage")
  public String historyPage;

  @Override
  public String toString() {
    return "RemoteAdConfigFlowItem{" +
        "myPage='" + myPage + '\'' +
        ", playPage='" + playPage + '\'' +
        ", searchPage='" + searchPage + '\'' +
        ", searchResultPage='" + searchResultPage + '\'' +
        ", downloadPage='" + downloadPage + '\'' +
        ", historyPage='" + historyPage + '\'' +
        '}';
  }
}
