/*
 * A dialog that holds casting back until a share has succeeded. showCastTips reaches the live
 * dialog through the static weak reference. When the share flag is set, it marks shareDone,
 * switches the status text to the ready state and records the drama as shared. After that, submit
 * switches the player's layout mode if the player still exists and closes the dialog; submit
 * before a share does nothing. Both dismiss and detaching clear the static and player references.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.ShareHelper;
import com.galvivo.views.widgets.CommonToast;

import java.lang.ref.WeakReference;

public class DialogCastTips extends Dialog implements View.OnClickListener {
    /**
     * Held weakly, so this static field does not keep a closed dialog or its window alive.
     */
    private static WeakReference<DialogCastTips> instance;
    private DramaBean drama;
    private WeakReference<BaseVideoPlayerView> playerRef;
    private boolean shareDone;
    private ViewHolder viewHolder;

    private void startCast(Activity activity) {
        // With no activity or no intent, the call returns without touching the share flag or the
        // dialog state.
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        // Only a true result from ActivityShare enables casting; any other result shows a failure
        // toast and leaves shareDone false.
        if (ActivityShare.consumeShareFlag()) {
            CommonToast.showToast("分享成功，可以投屏啦");
            this.shareDone = true;
            this.viewHolder.statusText.setSelected(true);
            this.viewHolder.statusText.setText("分享成功，点击投屏");
            ShareHelper.markShared(this.drama);
            return;
        }
        CommonToast.showToast("分享失败");
    }

    public static void showCastTips(Activity activity) {
        WeakReference<DialogCastTips> reference = instance;
        // When there is no live dialog, nothing happens.
        if (reference != null && reference.get() != null) {
            instance.get().startCast(activity);
        }
    }

    @Override
    public void dismiss() {
        this.playerRef = null;
        instance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.galvivo.adv.R.id.tv_btn_cancel) {
            dismiss();
        }
        // Checked separately from cancel; before shareDone is set, a tap on submit is ignored.
        if (view.getId() == com.galvivo.adv.R.id.tv_btn_submit && this.shareDone) {
            WeakReference<BaseVideoPlayerView> weakReference = this.playerRef;
            if (!(weakReference == null || weakReference.get() == null)) {
                this.playerRef.get().updateLayoutMode(true);
            }
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also cleared here, so a dialog removed from its window without dismiss can no longer be
        // reached from showCastTips.
        this.playerRef = null;
        instance = null;
    }

    protected DialogCastTips() {
        super(null);
    }

    static class ViewHolder {
        TextView statusText;
    }
}
