/*
 * A dialog-style activity that offers an app update in one of two modes taken from the "type"
 * extra: 4 offers a download, 5 offers to install the cached APK. start closes any open instance
 * and launches a new one with the mode and the VersionInfoResp. The activity registers with
 * EventBus in initView and unregisters in onDestroy. In download mode it follows UpdateHelper's
 * UpdateEvents, showing progress for event 1 and the error message for event 3. A response type of
 * 0 marks a forced update: the cancel button is hidden, back is ignored and the
 * base_dialog_distouch style is used.
 */
package com.galvivo.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.InstallHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更新对话框
 */
public class UpdateDialog extends BaseActivity implements View.OnClickListener {
    private ViewHolder viewHolder;
    private VersionInfoResp versionInfo;
    /**
     * -1 when the extra is missing, which matches neither mode, so the buttons then do nothing.
     */
    private int type = -1;
    /**
     * Last created dialog, which start uses to close an older one before opening another.
     */
    protected static UpdateDialog instance;


    /**
     * Resets to the notify layout and the cancel visibility for forced or optional updates; both
     * mode views start from here.
     */
    private void refreshViews() {
        viewHolder.cancelButton.setVisibility(isForceUpdate() ? View.GONE : View.VISIBLE);
        viewHolder.contentView.setText(versionInfo.getDetail());
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.notifyLayout.setVisibility(View.VISIBLE);
    }

    private boolean isForceUpdate() {
        return versionInfo.getType() == 0;
    }

    private void showInstallView() {
        refreshViews();
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.notifyLayout.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(getString(R.string.update_dialog_install_title));
        // The install mode reuses the same two buttons; only their texts change.
        viewHolder.cancelButton.setText(getString(R.string.update_dialog_install_cancel));
        viewHolder.submitButton.setText(getString(R.string.update_dialog_install_confirm));
    }

    private void showDownloadView() {
        refreshViews();
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.notifyLayout.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(getString(R.string.update_dialog_download_title));
        viewHolder.cancelButton.setText(getString(R.string.update_dialog_download_back_confirm));
        viewHolder.submitButton.setText(getString(R.string.update_dialog_download_confirm));
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Read here because the theme choice below needs versionInfo to decide whether the update
        // is forced.
        versionInfo = (VersionInfoResp) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", -1);
        setTheme(isForceUpdate() ? R.style.base_dialog_distouch : R.style.base_dialog);
    }

    @Override
    public void onBackPressed() {
        // A forced update cannot be dismissed with back.
        if (versionInfo != null && versionInfo.getType() == 0) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // The action runs after the click animation ends, not on the tap itself.
        AnimUtils.playClickAnim(v, new AnimUtils.AnimListener() {
            @Override
            public void onAnimEnd(View view) {
                if (v.getId() == R.id.dialog_btn_cancel) {
                    // In download mode cancel still starts a download, with mobile data allowed,
                    // and just closes the dialog; progress then goes on without this screen.
                    if (type == 4) {
                        CommonToast.show(getString(R.string.update_start_download));
                        UpdateHelper.getInstance().checkUpdate(true);
                        finish();
                    } else if (type == 5) {
                        finish();
                    }
                }
                if (v.getId() == R.id.dialog_btn_submit) {
                    // Submit starts the same download but keeps the dialog open, switching at once
                    // to the progress view at 0.
                    if (type == 4) {
                        CommonToast.show(getString(R.string.update_start_back_download));
                        UpdateHelper.getInstance().checkUpdate(true);
                        showDownloadProgress(0);
                    } else if (type == 5) {
                        // Installs the APK from the fixed cache path that UpdateHelper downloaded
                        // to.
                        InstallHelper.installApk(UpdateDialog.this, LocalVersionInfo.getApkPath());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        DLog.logInfo(event);
        // Only download mode shows progress or errors; install mode ignores events.
        if (type != 4) return;
        if (event.type == 1) {
            // For event 1, data is a 0 to 1 float fraction posted by UpdateHelper.onProgress.
            showDownloadProgress((float) event.data);
        }
        if (event.type == 3) {
            // For event 3, data is the Throwable; the notify view comes back with submit visible
            // so the user can retry, and the title shows the error message.
            showDownloadView();
            viewHolder.submitButton.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(((Throwable) event.data).getMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Recorded so a later start call can finish this dialog.
        instance = this;
        viewHolder = new ViewHolder(this);
        EventBus.getDefault().register(this);
        // Both mode views call refreshViews again; this call covers a type that matches neither
        // mode.
        refreshViews();
        if (type == 4) {
            showDownloadView();
        } else if (type == 5) {
            showInstallView();
        }
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
    }

    /**
     * The fraction is scaled and truncated for the text, e.g. 0.999 shows 99.
     */
    private void showDownloadProgress(float persent) {
        viewHolder.downloadLayout.setVisibility(View.VISIBLE);
        viewHolder.notifyLayout.setVisibility(View.GONE);
        viewHolder.progressView.setPercent(persent);
        viewHolder.titleView.setText(getString(R.string.update_dialog_downloading_title));
        viewHolder.progressText.setText(getString(R.string.update_dialog_downloading_info
                , String.valueOf((int) (persent * 100))));
        // A forced update hides both buttons while downloading; otherwise cancel stays and submit
        // is hidden so the download cannot be restarted from here.
        if (isForceUpdate()) {
            viewHolder.cancelButton.setVisibility(View.GONE);
            viewHolder.submitButton.setVisibility(View.GONE);
        } else {
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
            viewHolder.submitButton.setVisibility(View.GONE);
        }
    }


    public static void start(Context from, int type, VersionInfoResp resp) {
        // Only one dialog is kept; the previous one is finished before the new intent is sent.
        if (instance != null) {
            instance.finish();
        }
        instance = null;
        Intent intent = new Intent(from, UpdateDialog.class);
        intent.putExtra("type", type);
        intent.putExtra("data", resp);
        IntentUtils.startActivity(from, intent);
    }


    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView cancelButton;
        TextView submitButton;
        TextView progressText;

        ProgressView progressView;
        RelativeLayout notifyLayout;
        RelativeLayout downloadLayout;

        ViewHolder(Activity activity) {
            titleView = activity.findViewById(R.id.dialog_title);
            contentView = activity.findViewById(R.id.dialog_content_msg);
            cancelButton = activity.findViewById(R.id.dialog_btn_cancel);
            submitButton = activity.findViewById(R.id.dialog_btn_submit);
            progressText = activity.findViewById(R.id.tv_download_progress);

            LinearLayout contentLayout = activity.findViewById(R.id.dialog_content);

            progressView = activity.findViewById(R.id.progress_view);
            notifyLayout = activity.findViewById(R.id.layout_notify);
            downloadLayout = activity.findViewById(R.id.layout_download);
        }
    }
}
