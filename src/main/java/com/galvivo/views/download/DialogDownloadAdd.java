/*
 * A dialog where the user enters or receives a link and then chooses to play it or download it.
 * Any click except close validates the trimmed text with BirdFormatUtils.validateLink: a null
 * result counts as valid, closes the dialog and starts the action, and any other result is shown
 * as a toast. When not on Wi-Fi, a confirmation dialog asks before anything starts. checkClipboard
 * reads the first clipboard item on the UI thread and, if it looks like a download link, opens
 * this dialog with the link filled in and clears the clipboard.
 */
package com.galvivo.views.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.R;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

public class DialogDownloadAdd extends Dialog implements View.OnClickListener {

    /**
     * Shows the dialog at once and returns it so the caller can adjust it further.
     */
    public static DialogDownloadAdd showDialog(Activity context){
        DialogDownloadAdd dialog = new DialogDownloadAdd(context);
        dialog.show();
        return dialog;
    }

    public DialogDownloadAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }
    public DialogDownloadAdd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The views are built in the constructor, so viewHolder is ready before any setter can be
        // called.
        initViews();
    }

    private View rootView;
    protected void initViews(){
        rootView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.thunder_add_dialog,null);
        setContentView(rootView);
        viewHolder=new ViewHolder(rootView);
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
    }

    public ViewHolder viewHolder;

    public void setUrlText(String url) {
        viewHolder.urlInput.setText(url);
    }
    public void setSubmitVisible(boolean visible) {
        // Passing true keeps the divider's current visibility rather than showing it, so once
        // either setter hides it, it stays hidden.
        viewHolder.divider.setVisibility(visible ? viewHolder.divider.getVisibility() : View.GONE);
        viewHolder.submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelVisible(boolean visible) {
        viewHolder.divider.setVisibility(visible ? viewHolder.divider.getVisibility() : View.GONE);
        viewHolder.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Close is checked before validation, so the dialog can be closed whatever text is
        // entered.
        if (v.getId() == com.galvivo.chat.R.id.iv_close) {
            dismiss();
            return;
        }
        String content = viewHolder.urlInput.getText().toString().trim();
        String valid = BirdFormatUtils.validateLink(content);
        // A null from validateLink means the link passed; a non-null value is the message shown to
        // the user.
        if (valid == null) {
            dismiss();
            // The cancel button calls startDownload with play false and the submit button with
            // play true.
            if (v.getId() == com.galvivo.adv.R.id.tv_btn_cancel) {
                startDownload(false, content);
            }
            if (v.getId() == com.galvivo.adv.R.id.tv_btn_submit) {
                startDownload(true, content);
            }
        } else {
            CommonToast.showToast(valid);
        }
    }

    private void startDownload(boolean play, String url) {
        // On Wi-Fi the request starts at once; otherwise it runs only if the confirmation returns
        // true, and that dialog is dismissed either way.
        if (NetworkUtils.isWifiConnected(getContext())) {
            DownloadPlayerCenter.openPlayerOrDownload(getContext(), play, url, FileUtils.getFileName(url));
        } else {
            SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitle("下载播放提示");
            dialog.setContent("您现在处于非wifi环境，确定下载或播放？");
            dialog.setOnDialogListener(data -> {
                if (data) {
                    DownloadPlayerCenter.openPlayerOrDownload(getContext(), play, url, FileUtils.getFileName(url));
                }
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Returns true for http, https, ed2k, magnet, ftp or cvod prefixes, or for ".torrent" anywhere
     * in the text; null or empty gives false.
     */
    private static boolean isDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://") || url.contains(".torrent") || url.startsWith("ed2k://") || url.startsWith("magnet:?") || url.startsWith("ftp://") || url.startsWith("cvod://");
    }

    public static void checkClipboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Clipboard detection runs only while this setting is on.
        if (!SPConst.clipboardDetectEnabled) {
            return;
        }
        // The clipboard read and the dialog both run on the UI thread, whatever thread the call
        // came from.
        activity.runOnUiThread(() -> {
            try {
                // Focuses the content view so the window has focus, which Android requires before
                // an app may read the clipboard.
                activity.findViewById(android.R.id.content).requestFocus();
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (!clipboardManager.hasPrimaryClip()) {
                    return;
                }
                ClipData data = clipboardManager.getPrimaryClip();
                if (data == null) {
                    return;
                }
                if (data.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item = data.getItemAt(0);
                if (item == null) {
                    return;
                }
                // Any exception thrown in this block is caught below and only printed, so a failed
                // read does nothing visible.
                String url = item.getText().toString();
                if (url != null && isDownloadUrl(url)) {
                    DialogDownloadAdd.showWithUrl(activity, url);
                    // Replaces the clip with empty text so the same link does not open the dialog
                    // again on the next check.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public static DialogDownloadAdd showWithUrl(Activity activity, String url) {
        DialogDownloadAdd dialog = new DialogDownloadAdd(activity);
        dialog.setUrlText(url);
        dialog.show();
        return dialog;
    }

    public static class ViewHolder {
        ViewHolder(View rootView){
            LinearLayout box = rootView.findViewById(com.galvivo.bird.R.id.layout_box);
            TextView title = rootView.findViewById(com.galvivo.danmu.R.id.tv_title);
            urlInput = rootView.findViewById(com.galvivo.bird.R.id.edit_content);
            cancelButton = rootView.findViewById(com.galvivo.adv.R.id.tv_btn_cancel);
            divider = rootView.findViewById(R.id.view_lines);
            submitButton = rootView.findViewById(com.galvivo.adv.R.id.tv_btn_submit);
            closeButton=rootView.findViewById(com.galvivo.chat.R.id.iv_close);
        }
        /**
         * Public for callers to read and change, and assigned only in the constructor above.
         */
        public TextView cancelButton;
        public ImageView closeButton;
        public TextView submitButton;
        public EditText urlInput;
        public View divider;
    }
}
