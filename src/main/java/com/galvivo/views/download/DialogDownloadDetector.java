/*
 * A SampleDialog that shows a fetching message with only the confirm button, then resolves a link
 * and queues it with AriaDownloadHandler. When drama is null, startDetect shows a toast and
 * dismisses at once. When the link passes both format checks, CommonVideoParser resolves it; on
 * success the download is added with the drama name and a JSON built from drama and video, and the
 * dialog closes 100 ms later. Unsupported links keep the dialog open with a not-supported message,
 * and confirm closes it.
 */
package com.galvivo.views.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.bird.R;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

import java.util.Map;

public class DialogDownloadDetector extends SampleDialog implements SampleDialog.OnDialogListener {

    public DialogDownloadDetector(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("下载提示");
        setContent("正在获取下载信息…");
        // The dialog is its own listener, so any result from its buttons dismisses it.
        setOnDialogListener(this);
        holder.cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onResult(boolean result) {
        dismiss();
    }

    /**
     * 解析下载地址并加入下载，不支持的地址只显示提示
     */
    public DialogDownloadDetector startDetect(DramaBean drama, DramaVideosBean video, String url, Map<String, String> cookies) {
        if (drama == null) {
            CommonToast.showToast("未检测到下载地址！");
            dismiss();
            return this;
        }
        // The link must be non-empty and also pass isNonEmptyOrDebug before parsing is attempted.
        if (!TextUtils.isEmpty(url) && BirdFormatUtils.isNonEmptyOrDebug(url)) {
            CommonVideoParser.newInstance().parse(true, url, new CommonVideoParser.OnParserListener() {
                @Override
                public void onParseSuccess(String realUrl) {
                    AriaDownloadHandler.getInstance().addDownload(realUrl, drama.getName(), BirdFormatUtils.createSingleVideoJson(drama, video), cookies);
                    // Posting through the content view runs the dismiss on that view's thread, 100
                    // ms after the download is queued.
                    DialogDownloadDetector.this.getHolder().contentView.postDelayed(() -> DialogDownloadDetector.this.dismiss(), 100);
                }
            });
        } else {
            setTitle("下载提示");
            setContent(GlobalApp.getStringRes(R.string.format_play_not_support_tips));
        }
        // Returns this so the call can be chained after construction.
        return this;
    }

}
