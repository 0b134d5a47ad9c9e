/*
 * Phone-number login: the user enters a phone number, requests an SMS code, then submits both. The
 * send button's listener checks the phone field and calls sendVerifyCode. The submit button runs
 * login, which validates both fields through readInput and then calls
 * UserProvider.requestLoginByPhone. Both inputs are kept in fields, set when the code is sent and
 * again when logging in.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.SPConst;
import com.galvivo.views.LoginSendTextBtn;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class ActivityLogin extends SwipeActivity implements View.OnClickListener {

    /**
     * Refreshed from the input, with surrounding whitespace trimmed, on every send and login
     * attempt.
     */
    private String phone;
    private String verifyCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private ViewHolder viewHolder;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // 初始化控件
        viewHolder = new ViewHolder(this);

        // 设置监听器
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.jumpText.setOnClickListener(this);

        viewHolder.sendButton.setOnSendListener(new LoginSendTextBtn.OnSendListener() {
            @Override
            public boolean shouldIntercept() {
                // Returning true when the phone is empty tells the button the send was stopped.
                // Otherwise the SMS request starts and false is returned.
                phone = viewHolder.phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonToast.show("手机号码不能为空");
                    return true;
                }
                // 发验证码的逻辑
                sendVerifyCode();
                return false;
            }
        });
    }

    private void login() {
        // readInput throws a BaseException for an empty field, which is caught below and shown as
        // a toast before any request or loading state begins.
        try {
            // 读取输入
            readInput();

            viewHolder.stateLayout.showLoading();
            UserProvider.getInstance().requestLoginByPhone(phone, verifyCode, "1",
                    new OnHttpStateListener<BaseResult<UserModel>>(this) {
                        @Override
                        public void onData(BaseResult<UserModel> result) throws Throwable {
                            viewHolder.stateLayout.hideLoading();
                            // The screen closes before the result code is checked, so a code other
                            // than 200 still closes it and is then raised as a BaseException with
                            // the server message.
                            finish();
                            if (result.getCode() != 200) {
                                throw new BaseException(result.getMsg());
                            }
                            CommonToast.show("登录成功");
                            // When the response carries an invite code, it is saved in default
                            // preferences under SPConst.userInviteCodeKey.
                            if (result != null && result.getData() != null && result.getData().getInviteInfo() != null) {
                                DefaultSPTools.getInstance().putString(SPConst.userInviteCodeKey, result.getData().getInviteInfo().getInviteCode());
                            }
                        }

                        @Override
                        public boolean handleError(Throwable throwable) {
                            CommonToast.show(throwable.getMessage());
                            viewHolder.stateLayout.hideLoading();
                            return true;
                        }
                    });

        } catch (BaseException exception) {
            CommonToast.show(exception.getMessage());
        }
    }

    /**
     * Sends the phone number with the type "Validate", and only a 200 code with data true counts
     * as sent. Anything else throws a bare BaseException, and every failure shows the same generic
     * toast.
     */
    private void sendVerifyCode() {
        BirdApiService.getDataApi().sendSmsCode(phone,
                "Validate").compose(RxTransformer.ioMain)
                .subscribe(new OnHttpStateListener<BaseResult<Boolean>>(this) {
                    @Override
                    public void onData(BaseResult<Boolean> result) throws Throwable {
                        if (result.getCode() == 200 && result.getData()) {
                            CommonToast.show("发送成功！");
                            return;
                        }
                        throw new BaseException();
                    }

                    @Override
                    public boolean handleError(Throwable throwable) {
                        // 发送验证码失败
                        CommonToast.show("发送失败！");
                        return true;
                    }
                });
    }

    /**
     * The phone is checked before the code, so when both are empty only the phone message appears.
     * The fields are assigned even when validation fails.
     */
    private void readInput() throws BaseException {
        phone = viewHolder.phoneEdit.getText().toString().trim();
        verifyCode = viewHolder.codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            throw new BaseException("手机号码不能为空");
        }
        if (TextUtils.isEmpty(verifyCode)) {
            throw new BaseException("验证码不能为空");
        }
    }

    @Override
    public void onClick(View view) {
        // The jump text closes the screen without logging in.
        if (view.getId() == R.id.tv_jump) {
            finish();
        }
        if (view.getId() == com.galvivo.adv.R.id.btn_submit) {
            login();
        }
    }

    static class ViewHolder {

        ViewHolder(Activity activity) {
            TextView textView = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            jumpText = activity.findViewById(R.id.tv_jump);
            phoneEdit = activity.findViewById(R.id.edit_account);
            codeEdit = activity.findViewById(R.id.edit_vercode);
            sendButton = activity.findViewById(R.id.send_btn);
            submitButton = activity.findViewById(com.galvivo.adv.R.id.btn_submit);
            stateLayout = activity.findViewById(com.galvivo.adv.R.id.layout_state);
        }

        TextView jumpText;
        EditText phoneEdit;
        EditText codeEdit;
        LoginSendTextBtn sendButton;
        Button submitButton;
        StatefulLayout stateLayout;
    }
}
