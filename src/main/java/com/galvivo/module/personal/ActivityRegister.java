/*
 * Creates an account from an account name and a password typed twice, then hands the credentials
 * back to the caller. Submit runs validateInput, which fills the username and password fields,
 * then shows the loading state and calls UserProvider.register. A 200 result sets RESULT_OK with
 * username and password extras and finishes, and ActivityLoginV2 reads these in onActivityResult
 * to log in at once. Each password field has its own visibility toggle, and both use
 * togglePasswordVisibility.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

/**
 * 注册
 */
public class ActivityRegister extends SwipeActivity implements View.OnClickListener {

    /**
     * Looks up the views in activity_register; each of the two password fields has its own toggle
     * icon.
     */
    static class ViewHolder {
        TextView titleView;
        EditText accountInput;
        EditText passwordInput;
        EditText repeatInput;
        Button submitButton;
        StatefulLayout stateLayout;
        ImageView passwordToggle;
        ImageView repeatToggle;

        ViewHolder(Activity activity) {
            titleView = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            accountInput = activity.findViewById(com.galvivo.bird.R.id.edit_account);
            passwordInput = activity.findViewById(com.galvivo.bird.R.id.edit_pass);
            repeatInput = activity.findViewById(com.galvivo.bird.R.id.edit_reepass);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
            passwordToggle = activity.findViewById(com.galvivo.bird.R.id.iv_pwd_type);
            repeatToggle = activity.findViewById(com.galvivo.bird.R.id.iv_pwd_type_2);
        }
    }

    /**
     * Package-private so ActivityRegisterLoginListener can reach the loading layout.
     */
    ViewHolder holder;
    private String username;
    private String password;
    private String repeatPassword;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            register();
        } else if (v.getId() == com.galvivo.bird.R.id.iv_pwd_type) {
            togglePasswordVisibility(holder.passwordToggle, holder.passwordInput);
        } else if (v.getId() == com.galvivo.bird.R.id.iv_pwd_type_2) {
            togglePasswordVisibility(holder.repeatToggle, holder.repeatInput);
        }
    }

    /**
     * Checks in order and throws at the first failure: account empty, password empty, password
     * under 6 or over 12 characters after trimming, repeat empty, then mismatch. For example,
     * "abc" fails as too short, a 13-character password fails as too long, and " abcdef " trims to
     * 6 characters and passes. Empty fields use their hint text as the message.
     */
    private void validateInput() throws BaseException {
        username = holder.accountInput.getText().toString().trim();
        password = holder.passwordInput.getText().toString().trim();
        repeatPassword = holder.repeatInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            throw new BaseException(holder.accountInput.getHint().toString());
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException(holder.passwordInput.getHint().toString());
        }
        if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
        if (TextUtils.isEmpty(repeatPassword)) {
            throw new BaseException(holder.repeatInput.getHint().toString());
        }
        if (!TextUtils.equals(password, repeatPassword)) {
            throw new BaseException("两次密码不一致");
        }
    }

    private void register() {
        try {
            validateInput();
            holder.stateLayout.showLoading();

            // The callback reads username and password, which validateInput has just set.
            UserProvider.getInstance().register(username, password, new OnHttpStateListener<BaseResult<UserModel>>(this) {
                @Override
                public void onData(BaseResult<UserModel> data) throws Throwable {
                    // The loading state is cleared before the code check, so a failed registration
                    // also restores the form.
                    holder.stateLayout.showContent();
                    if (data.getCode() != 200) {
                        throw new BaseException(data.getMsg());
                    }
                    CommonToast.showToast("注册成功");

                    // These extra keys match the ones ActivityLoginV2 reads for request code 100,
                    // where they start an automatic login.
                    Intent intent = new Intent();
                    intent.putExtra("username",username);
                    intent.putExtra("password",password);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public boolean handleError(Throwable t) {
                    // Shows the failure and leaves the screen open for another try.
                    CommonToast.showToast(t.getMessage());
                    holder.stateLayout.showContent();
                    return true;
                }
            });

        } catch (BaseException e) {
            // A check failure stops here with a toast; no request is sent and no loading state is
            // shown.
            CommonToast.showToast(e.getMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle b) {
        holder = new ViewHolder(this);
        holder.submitButton.setOnClickListener(this);
        holder.titleView.setText(R.string.register);
        holder.passwordToggle.setOnClickListener(this);
        holder.repeatToggle.setOnClickListener(this);
        initViews();
    }

    /**
     * Flips the icon's selected state, where selected means visible text. The icon and input type
     * follow that state, and the cursor goes back to the end because changing the input type can
     * move it.
     */
    private void togglePasswordVisibility(ImageView toggle, EditText editText) {
        toggle.setSelected(!toggle.isSelected());
        toggle.setImageResource(toggle.isSelected() ? R.mipmap.ic_pwd_0 : R.mipmap.ic_pwd_1);
        if (toggle.isSelected()) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        Editable editable = editText.getText();
        if (editable != null) {
            editText.setSelection(editable.length());
        }
    }

    private void initViews() {

    }
}
