/*
 * Turns app links into screen navigation. openSchema encodes any embedded http link, parses the
 * URI and dispatches on its path to the record, download, feedback, share, search, video or web
 * screens. handleDeepLink reads a download URL and a movie id from an incoming intent, may act on
 * both, then reports an ad click carried in the intent extras. confirmDownload asks the user
 * before downloading off Wi-Fi.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.SampleDialog;

import java.net.URLEncoder;

public class SchemaCenter {
	public static void openSchema(Context context, String uri) {
		try {
			// Encoding first keeps a nested link's own ?, & and = from being read as parameters of
			// this URI.
			Uri u = Uri.parse(encodeHttpUrl(uri));

			String path = u.getPath();
			// A URI without a path gives null here. Switching on a null String throws
			// NullPointerException, which the catch below absorbs like any other exception, so
			// nothing opens.
			switch (path) {
				case "/navigate/video-record":
					FragmentRecord.start(context);
					break;
				case "/navigate/video-download":
					// 打开下载管理界面
					DownloadPlayerCenter.openDownloadList(context);
					break;
				case "/navigate/settings-feedback": {
					// 用户意见反馈
					FragmentFeedbackHost.open(context, "首页Banner");
				}
				break;
				case "/feature/share-app":
					ActivityShare.start(context, null, -1, "config.share.setting.me");
					break;
				case "/navigate/video-search":
					// 搜索
					ActivitySearch.start(context);
					break;
				case "/navigate/video-search-result": {
					// 搜索结果
					String keyword = u.getQueryParameter("q");
					ActivitySearch.startWithSearchKey(context, keyword);
				}
				break;
				case "/navigate/video": {
					String id = u.getQueryParameter("id");
					String cover = u.getQueryParameter("cover");
					// 指定视频id
					PlayDetailActvity.start(context, Integer.parseInt(id), cover);
				}
				break;
				case "/navigate/web-view": {
					// H5
					String url = u.getQueryParameter("url");
					// Android reads any present value other than false or 0 as true and opens the
					// system browser. An absent value opens the in-app web view.
					boolean external = u.getBooleanQueryParameter("external", false);
					if (external) {
						CommonUtils.openBrowser(context, url);
					} else {
						ActivityCommonWeb.start(context, url);
					}
				}
				break;
				default:
					break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 对 深度链 中的 Http 链接进行 URLEncoder.encode 处理
	 */
	private static String encodeHttpUrl(String url) {
		// Encodes everything from the first occurrence of http to the end of the string. A
		// trailing url=https... therefore becomes one percent-encoded value, which
		// getQueryParameter decodes back.
		if (!TextUtils.isEmpty(url) && url.contains("http")) {
			int index = url.indexOf("http");
			String link = url.substring(index);

			if (!TextUtils.isEmpty(link)) {
				try {
					link = URLEncoder.encode(link, "UTF-8");
					url = url.replace(url.substring(index), link);
				} catch (Exception e) {
					// If encoding throws, the string is returned unencoded.
					return url;
				}
			}
		}

		return url;
	}

	/**
	 * 深度链跳转
	 */
	public static void handleDeepLink(final Activity activity, Intent intent) {
		if (intent == null) {
			return;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}

		try {
			String downloadUrl = uri.getQueryParameter("downloadUrl");
			String vodId = uri.getQueryParameter("movieId");
			// The download and video checks are independent, so a link carrying both starts a
			// download and opens the video page.
			if (!TextUtils.isEmpty(downloadUrl)) {
				confirmDownload(activity, downloadUrl);
			}

			if (!TextUtils.isEmpty(vodId)) {
				// A non-numeric movieId throws here, and because it shares the try block,
				// reportAdClick is skipped.
				PlayDetailActvity.start(activity, Integer.parseInt(vodId));
			}

			reportAdClick(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void confirmDownload(Activity activity, String url) {
		// Off Wi-Fi the download waits for the user's choice. The dialog closes on either button,
		// and only the positive one starts the download.
		if (!NetworkUtils.isWifiConnected(activity)) {
			final SampleDialog dialog = new SampleDialog(activity);
			dialog.setTitle("下载提示");
			dialog.setContent("在非wifi网络下载？");
			dialog.setCancelText("取消");
			dialog.setSubmitText("下载");
			dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
				@Override
				public void onResult(boolean isPositive) {
					dialog.dismiss();
					if (isPositive) {
						DownloadHelper.getInstance().startDownload(activity, url);
					}
				}
			});
			dialog.show();
		} else {
			DownloadHelper.getInstance().startDownload(activity, url);
		}
	}
	private static void reportAdClick(Intent intent) {
		// The extra must hold an AdvItemModel. A missing extra gives null, and nothing is
		// reported.
		AdvItemModel adItem = (AdvItemModel) intent.getSerializableExtra("adItemData");
		if (adItem != null) {
			AdStatisticHelper.getInstance().reportClick(adItem);
		}
	}
}
