package com.galvivo.views.download;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.SPConst;

/**
 * Applies the messages posted by the dialog, using the codes 0, 1 and 2.
 */
class M3u8DetectorHandler extends Handler {
        DialogM3u8Detector dialog;

        @Override
        public void handleMessage(Message msg1) {
            super.handleMessage(msg1);
            if (msg1.what == 0) {
                dialog.viewHolder.statusText.setText((String) msg1.obj);
            } else if (msg1.what == 1) {
                Pair<Integer, Integer> pr = (Pair<Integer, Integer>) msg1.obj;
                // The fraction is done in float, so a total of 0 gives NaN or infinity rather than
                // throwing.
                dialog.viewHolder.progressView.setPercent((float) pr.first / (float) pr.second);
            } else if (msg1.what == 2) {
                // A result is dropped unless thunder is enabled, and nothing else happens in that
                // case.
                if (SPConst.thunderEnabled) {
                    Pair<DramaVideosBean, String> pr =
                            (Pair<DramaVideosBean, String>) msg1.obj;
                    DialogThunderDetector thunder = new DialogThunderDetector(dialog.context);
                    thunder.display();
                    thunder.startDramaDownload(dialog.drama, pr.first, pr.second);
                }
            }
        }
    }
