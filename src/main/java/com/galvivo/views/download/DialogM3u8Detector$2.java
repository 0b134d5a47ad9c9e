package com.galvivo.views.download;

import com.galvivo.download.m3u8.IM3U8ParserListener;
import com.galvivo.net.data.DramaVideosBean;

/**
 * Passes parser callbacks on to the dialog through its handler.
 */
class DialogM3U8Detector2 implements IM3U8ParserListener {
        DialogM3u8Detector dialog;
        DramaVideosBean video;

        @Override
        public void onProgress( int index,int total) {
            dialog.postStatus("解析进度:" + index + "/" + total);
            DialogM3u8Detector.sendProgress(dialog, index, total);
        }
        @Override
        public void onSuccess(String m3u8Url) {
            // The dialog is dismissed before the result is posted, so the result must not depend
            // on the dialog's views.
            dialog.dismiss();
            DialogM3u8Detector.sendResult(dialog, video, m3u8Url);
        }

        @Override
        public void onError(Exception e) {
            dialog.postStatus(e.getMessage());
        }
    }
