/*
 * A daily check-in prompt. canShow opens it only when today's check-in is not yet recorded. The
 * constructor loads the sign config and shows its image, and tapping that image opens the config
 * URL. On submit, a logged-in user triggers the dailySign request. Its success records the time,
 * shows a toast, opens the share card screen when cards are configured and posts a SignEvent. A
 * guest gets no request, only a local VIP state update and the same success toast.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.event.SignEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

public class DialogDailySign extends Dialog implements View.OnClickListener {
    private ConfigSignModel signModel;
    public ViewHolder viewHolder;

    @Override
    public void onClick(View view) {
        // Thumb taps do nothing when no config was loaded or the config has no image URL.
        if (view.getId() == com.danzhudmx.android.R.id.iv_thumb && this.signModel != null) {
            if (!TextUtils.isEmpty(this.signModel.getImgUrl())) {
                CommonUtils.openUrl(getContext(), this.signModel.getImgUrl());
            }
        }
        if (view.getId() == com.galvivo.adv.R.id.tv_btn_submit) {
            if (UserProvider.getInstance().isLogin()) {
                // The loading state is shown and the dialog is dismissed straight away. The
                // request keeps running, and its callback still uses this dialog's context to open
                // the share screen.
                this.viewHolder.statefulLayout.showLoading();
                dismiss();
                BirdApiService.getDataApi().dailySign().compose(RxTransformer.DEFAULT).subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onData(BaseResult<String> baseResult) throws Throwable {
                        // Only code 200 counts as a successful check-in; any other code is thrown
                        // so that the failure text reaches the listener's error path.
                        if (baseResult.getCode() == 200) {
                            BirdVipControl.saveCurrentTime();
                            CommonToast.showToast("签到成功！");
                            DialogDailySignShare.launchIfAvailable(getContext());
                            EventBus.getDefault().post(new SignEvent());
                            return;
                        }
                        throw new Exception("签到失败！");
                    }

                    @Override
                    public boolean handleError(Throwable th) {
                        return false;
                    }
                });
                return;
            }
            // Guest path: no request is made, the VIP state is updated locally and success is
            // reported.
            BirdVipControl.updateVipState();
            CommonToast.showToast("签到成功！");
            dismiss();
        }
    }

    /**
     * Shows the dialog unless the user has signed in today; false tells the caller it was not shown.
     */
    public static boolean canShow(Context context) {
        if (BirdVipControl.isCheckedInToday()) {
            return false;
        }
        // Each call that reaches this line builds and shows a new dialog.
        new DialogDailySign(context).show();
        return true;
    }

    protected DialogDailySign(Context context) {
        super(context, R.style.base_dialog);
        View contentView = LayoutInflater.from(context).inflate(com.galvivo.bird.R.layout.dialog_daily_sign, null);
        setContentView(contentView);
        this.viewHolder = new ViewHolder(contentView);
        this.viewHolder.thumbImage.setOnClickListener(this);
        this.viewHolder.submitButton.setOnClickListener(this);
        // May be null, in which case no image is loaded and thumb taps are ignored.
        this.signModel = ConfigSignModel.load();
        if (this.signModel != null) {
            BirdImageLoader.loadImage(this.viewHolder.thumbImage, this.signModel.getImgUrl());
        }
    }

    public static class ViewHolder {
        StatefulLayout statefulLayout;
        ImageView thumbImage;
        TextView submitButton;

        ViewHolder(View view) {
            statefulLayout = view.findViewById(com.galvivo.adv.R.id.layout_state);
            thumbImage = view.findViewById(com.danzhudmx.android.R.id.iv_thumb);
            submitButton = view.findViewById(com.galvivo.adv.R.id.tv_btn_submit);
        }
    }
}
