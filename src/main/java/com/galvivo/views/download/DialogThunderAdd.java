/*
 * A dialog that takes a link typed into an EditText, checks it with BirdFormatUtils.validateLink,
 * and then plays it or downloads it through DownloadPlayerCenter, depending on which button was
 * pressed. The close button dismisses the dialog without checking the link. When the device is not
 * on Wi-Fi, a SampleDialog asks for confirmation before anything starts.
 */
package com.galvivo.views.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galvivo.chat.R;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

public class DialogThunderAdd extends Dialog implements View.OnClickListener {

    public ViewHolder viewHolder;

    protected DialogThunderAdd() {
        super((Context) null);
    }

    /**
     * Passing true for download starts a download and false starts playback. The file name is
     * derived from the URL in both cases. Off Wi-Fi, the action runs only if the confirmation
     * result is true, and the confirmation dialog is dismissed either way.
     */
    private void downloadOrPlay(boolean download, String playUrl) {
        if (NetworkUtils.isWifiConnected(getContext())) {
            DownloadPlayerCenter.openPlayerOrDownload(getContext(), download, playUrl,
                    FileUtils.getFileName(playUrl));
        } else {
            SampleDialog sampleDialog = new SampleDialog(getContext());
            sampleDialog.setTitleText("下载播放提示");
            sampleDialog.setContent("您现在处于非wifi环境，确定下载或播放？");
            sampleDialog.setOnDialogListener(result -> {
                if (result) {
                    DownloadPlayerCenter.openPlayerOrDownload(getContext(), download, playUrl,
                            FileUtils.getFileName(playUrl));
                }
                sampleDialog.dismiss();
            });
            sampleDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            dismiss();
            return;
        }
        /*Thunder Add Task*/
        String url = viewHolder.input.getText().toString().trim();
        // A null result means the link passed the check. Any other result is an error message,
        // shown as a toast while this dialog stays open so the input can be corrected.
        String errMsg = BirdFormatUtils.validateLink(url);
        if (errMsg == null) {
            // The cancel button plays the link (download=false), and the submit button downloads
            // it (download=true).
            if (v.getId() == com.galvivo.adv.R.id.tv_btn_cancel) {
                downloadOrPlay(false, url);
            }

            if (v.getId() == com.galvivo.adv.R.id.tv_btn_submit) {
                downloadOrPlay(true, url);
            }

            // Any valid link closes this dialog, even if the clicked view matched neither button.
            dismiss();
        } else {
            CommonToast.showToast(errMsg);
        }

    }

    public static class ViewHolder {
        public EditText input;
    }
}
