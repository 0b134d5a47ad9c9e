/*
 * Lets a logged-in user enter and submit an invite code. showIfNeeded sends a guest to login,
 * opens the dialog only when the account has no invite code yet, and otherwise shows a toast. Both
 * buttons go through onClick. It sends the trimmed text to the bindInvite API only for the submit
 * button with non-empty input, and then always dismisses. The reply's message is shown as a toast
 * and updateUserInfo is called.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.widgets.CommonToast;

public class DialogBindInvite extends Dialog implements View.OnClickListener {
    private View contentView;
    public ViewHolder viewHolder;

    public DialogBindInvite(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    protected void initView() {
        this.contentView = LayoutInflater.from(getContext()).inflate(com.galvivo.bird.R.layout.bind_invite_dialog, null);
        setContentView(this.contentView);
        this.viewHolder = new ViewHolder(this.contentView);
        this.viewHolder.cancelButton.setOnClickListener(this);
        this.viewHolder.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The input is read and checked for either button, so tapping cancel with an empty field
        // also shows the empty-input toast.
        String trim = this.viewHolder.inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            CommonToast.showToast("输入不能为空");
        } else if (view.getId() == com.galvivo.adv.R.id.tv_btn_submit) {
            bindInvite(trim);
        }
        // Runs on every path, including empty input and cancel, and before the request has
        // answered, so the result reaches the user only through toasts.
        dismiss();
    }

    public DialogBindInvite(@NonNull Context context, int i) {
        super(context, i);
        initView();
    }

    private void bindInvite(String str) {
        BirdApiService.getDataApi().bindInvite(str).compose(RxTransformer.DEFAULT).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onData(BaseResult<String> result) throws Throwable {
                // A null result is ignored. Any other result shows its message whether the binding
                // worked or not, and is then followed by a call to updateUserInfo.
                if (result == null) return;
                CommonToast.showToast(result.getMsg());
                UserProvider.getInstance().updateUserInfo(null);
            }
        });
    }

    public static void showIfNeeded(Activity activity) {
        // Order matters here: the invite code is read from the user info only after login is
        // confirmed.
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.requireLogin(activity);
        } else if (TextUtils.isEmpty(UserProvider.getInstance().getUserInfo().getInviteInfo().getInviteCode())) {
            new DialogBindInvite(activity).show();
        } else {
            CommonToast.showToast("该账号已绑定过邀请码");
        }
    }

    public static class ViewHolder {
        EditText inputEdit;
        TextView cancelButton;
        TextView submitButton;

        ViewHolder(View view) {
            TextView tvTitle = view.findViewById(com.galvivo.danmu.R.id.tv_title);
            inputEdit = view.findViewById(com.galvivo.bird.R.id.edit_content);
            cancelButton = view.findViewById(com.galvivo.adv.R.id.tv_btn_cancel);
            view.findViewById(R.id.view_lines);
            submitButton = view.findViewById(com.galvivo.adv.R.id.tv_btn_submit);
        }
    }
}
