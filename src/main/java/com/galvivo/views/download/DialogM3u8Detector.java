/*
 * A dialog that shows the progress of an M3U8 parse and, on success, hands the result to
 * DialogThunderDetector. ParserListener turns parser callbacks into Handler messages: what 0 is
 * status text, 1 is an index/total pair, and 2 is a video/URL pair. M3u8DetectorHandler applies
 * these messages to the dialog's viewHolder on the thread whose looper it was created with. A
 * result opens DialogThunderDetector only when SPConst.signedFlagValue is set, and detaching the
 * dialog from the window cancels the parser.
 */
package com.galvivo.views.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.galvivo.download.m3u8.IM3U8ParserListener;
import com.galvivo.download.m3u8.M3U8DownloadParser;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.SPConst;
import com.galvivo.views.widgets.ProgressView;

/**
 * 用来进行M3U8解析，加入到迅雷下载中。
 */

public class DialogM3u8Detector extends Dialog implements View.OnClickListener {
    /**
     * Any click closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    public ViewHolder viewHolder;
    public static class ViewHolder{
        ProgressView progressView;
        TextView statusText;

    }
    /**
     * The handler reads context and drama when a result arrives, to build and start the download
     * dialog.
     */
    Context context;
    DramaBean drama;
    private M3U8DownloadParser parser;

    protected DialogM3u8Detector(){
        super(null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the parse once the dialog leaves the window, so it does not keep running after
        // the dialog is gone.
        parser.cancel();
    }

    // lets the parser listener reach the private post methods
    static void sendProgress(DialogM3u8Detector dialog, int index, int total) {
        dialog.postProgress(index, total);
    }

    static void sendResult(DialogM3u8Detector dialog, DramaVideosBean video, String m3u8Url) {
        dialog.postResult(video, m3u8Url);
    }

   /**
    * Sends a what-0 message so the status text is set on the handler's thread rather than the
    * parser's.
    */
   final void postStatus(String str){
        Message message=Message.obtain();
        message.what=0;
        message.obj=str;
        handler.sendMessage(message);
    }
    private Handler handler;
    {
        M3u8DetectorHandler detectorHandler = new M3u8DetectorHandler();
        detectorHandler.dialog = this;
        handler = detectorHandler;
    }

    private void postProgress( int index,int total){
        Message message=Message.obtain();
        message.what=1;
        message.obj=new Pair<Integer,Integer>(index,total);
        handler.sendMessage(message);
    }
    private void postResult(DramaVideosBean video, String m3u8Url){
        Message message=Message.obtain();
        message.what=2;
        message.obj=new Pair<DramaVideosBean, String>(video,m3u8Url);
        handler.sendMessage(message);
    }

    static class M3u8DetectorHandler extends Handler {
            DialogM3u8Detector dialog;

            @Override
            public void handleMessage(Message msg1) {
                super.handleMessage(msg1);
                if (msg1.what == 0) {
                    dialog.viewHolder.statusText.setText((String) msg1.obj);
                } else if (msg1.what == 1) {
                    Pair<Integer, Integer> pr = (Pair<Integer, Integer>) msg1.obj;
                    // Float division gives the fraction done, e.g. 3 of 12 gives 0.25; a total of
                    // 0 yields infinity or NaN rather than an exception.
                    dialog.viewHolder.progressView.setPercent((float) pr.first / (float) pr.second);
                } else if (msg1.what == 2) {
                    // The result is acted on only while this setting is true; otherwise the
                    // message is dropped.
                    if (SPConst.signedFlagValue) {
                        Pair<DramaVideosBean, String> pr =
                                (Pair<DramaVideosBean, String>) msg1.obj;
                        // The download dialog is shown before the download starts, using this
                        // dialog's drama and the video and URL from the message.
                        DialogThunderDetector thunder = new DialogThunderDetector(dialog.context);
                        thunder.display();
                        thunder.startDramaDownload(dialog.drama, pr.first, pr.second);
                    }
                }
            }
        }

    static class ParserListener implements IM3U8ParserListener {
            DialogM3u8Detector dialog;
            DramaVideosBean video;

            @Override
            public void onProgress( int index,int total) {
                // Each progress callback updates both the status line and the progress bar,
                // through two separate messages.
                dialog.postStatus("解析进度:" + index + "/" + total);
                DialogM3u8Detector.sendProgress(dialog, index, total);
            }
            @Override
            public void onSuccess(String m3u8Url) {
                // Dismisses first; the message still reaches the handler, which holds its own
                // reference to the dialog.
                dialog.dismiss();
                DialogM3u8Detector.sendResult(dialog, video, m3u8Url);
            }

            @Override
            public void onError(Exception e) {
                // Shows the error message as the status and leaves the dialog open.
                dialog.postStatus(e.getMessage());
            }
        }
}
