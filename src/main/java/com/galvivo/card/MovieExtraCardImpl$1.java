package com.galvivo.card;

import android.text.TextUtils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;

/**
 * Parse callback for a download. It holds the episode and the card that started it.
 */
class MovieExtraCardImpl$1 implements OnParseVideoCallback {
    DramaVideosBean video;
    MovieExtraCardImpl card;

    @Override
    public void onSuccess(ParseVideoBean p) {
        // A null result or an empty play URL is treated the same as a failed parse.
        if (p == null || TextUtils.isEmpty(p.getPlayUrl())) {
            onFailed();
            return;
        }
        // Posted to the UI handler so the download detector and toast run on the main thread.
        UIHandlerUtils.getInstance().post(() -> {

            DownloadPlayerCenter.showDownloadDetectorWithHeaders(card.getContext(), card.drama, video, p.getPlayUrl(), p.headers);
            String tip = card.drama.getName() + " 已加入下载！";
            // Season dramas name the episode from card.video, not from this callback's own video
            // field.
            if (card.drama.isSeason()) {
                tip = card.drama.getName() + " 第" + card.video.getEpisode() + "集 已加入下载！";
            }
            CommonToast.getInstance().showMessage(tip);
        });
    }

    @Override
    public void onFailed() {
        CommonToast.showToast("下载地址无效!");
    }
}
