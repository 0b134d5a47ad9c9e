/*
 * Signs a user in by account name and password, either from the form or automatically with the
 * credentials handed back by the registration screen. A click on submit trims and checks the
 * fields into username and password, shows the loading state and calls requestLoginByName. A 200
 * result is followed by updateUserInfo, and only when that succeeds is the success toast shown and
 * the screen finished. Returning from ActivityRegister with request code 100 skips the form check
 * and logs in with the returned extras. The password toggle switches the input between masked and
 * visible text.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

/**
 * 登录
 */
public class ActivityLoginV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Looks up the screen's views once, with ids taken from several R classes; findViewById gives
     * null for any id missing from activity_login_2.
     */
    static class ViewHolder {
        EditText usernameInput;
        EditText passwordInput;
        TextView submitButton;
        TextView registerButton;
        StatefulLayout stateLayout;
        ImageView backButton;
        TextView titleView;
        ImageView passwordToggle;

        ViewHolder(Activity activity) {
            usernameInput = activity.findViewById(com.galvivo.bird.R.id.edit_account);
            passwordInput = activity.findViewById(com.galvivo.bird.R.id.edit_pwd);
            submitButton = activity.findViewById(R.id.btn_submit);
            registerButton = activity.findViewById(com.galvivo.bird.R.id.btn_register);
            stateLayout = activity.findViewById(R.id.layout_state);
            backButton = activity.findViewById(R.id.image_back);
            titleView = activity.findViewById(com.galvivo.danmu.R.id.tv_title);
            passwordToggle = activity.findViewById(com.galvivo.bird.R.id.iv_pwd_type);
            // Underlines the register link's text.
            registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    private ViewHolder holder;
    private String username;
    private String password;
    /**
     * Wall-clock start of an automatic login, used to keep the success message from showing until
     * 1500 ms after that start; only onActivityResult sets it.
     */
    private long loginStartTime;

    /**
     * Trims both inputs into the fields that login sends and reports the first empty one, username
     * before password, by throwing its hint text as the message, so the toast tells the user what
     * to fill in.
     */
    private void validateInput() throws BaseException {
        username = holder.usernameInput.getText().toString().trim();
        password = holder.passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            throw new BaseException(holder.usernameInput.getHint().toString());
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException(holder.passwordInput.getHint().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when opening ActivityRegister, whose result carries the new
        // account's username and password extras.
        if (requestCode == 100 && data != null) {
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                this.username = username;
                this.password = password;
                CommonToast.showToast("自动登录中...");
                loginStartTime = System.currentTimeMillis();
                // false skips validateInput, because the credentials come from the result and not
                // from the form fields, which keep whatever was typed.
                login(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Submit and back form one chain and register and the toggle a second, so each click runs
        // at most one branch of each chain.
        if (v.getId() == R.id.btn_submit) {
            CommonUtils.hideSoftInput(v);
            login(true);
        } else if (v.getId() == R.id.image_back) {
            finish();
        }

        if (v.getId() == com.galvivo.bird.R.id.btn_register) {
            startActivityForResult(new Intent(this, ActivityRegister.class), 100);
        } else if (v.getId() == com.galvivo.bird.R.id.iv_pwd_type) {
            // Selected means the password is shown; the icon and the input type follow the new
            // state.
            v.setSelected(!v.isSelected());
            holder.passwordToggle.setImageResource(v.isSelected() ? R.mipmap.ic_pwd_0 : R.mipmap.ic_pwd_1);
            if (v.isSelected()) {//选中
                holder.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                holder.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            Editable editable = holder.passwordInput.getText();
            if (editable != null) {
                holder.passwordInput.setSelection(editable.length());
            }
        }
    }

    /**
     * isInput is true for a button press, which reads the form through validateInput; a check
     * failure is caught below and shown as a toast before any request or loading state.
     */
    private void login(boolean isInput) {
        try {
            if (isInput) validateInput();
            holder.stateLayout.showLoading();
            UserProvider.getInstance().requestLoginByName(username, password, new OnHttpStateListener<BaseResult<String>>(this) {
                @Override
                public void onData(BaseResult<String> data) throws Throwable {
                    // Any code other than 200 hides the loading state and raises the server
                    // message as a BaseException out of onData.
                    if (data.getCode() != 200) {
                        holder.stateLayout.showContent();
                        throw new BaseException(data.getMsg());
                    }
                    // A successful login does not finish the screen by itself; the user profile is
                    // fetched next, and only that call's success leads to the success toast.
                    UserProvider.getInstance().updateUserInfo(new OnHttpListener() {
                        @Override
                        public void onData(Object data) throws Throwable {
                            // Remaining wait to reach 1500 ms after loginStartTime. For example,
                            // 400 ms elapsed gives an 1100 ms delay, and 2000 ms elapsed gives
                            // -500, clamped to 0. If loginStartTime was never set, the elapsed
                            // time is the whole epoch time and the delay is 0.
                            float costTime = 1500.0F - (System.currentTimeMillis() - loginStartTime);
                            if (costTime < 0) costTime = 0;
                            holder.stateLayout.showContent();
                            // Posts to the main looper, so the toast and finish run on the UI
                            // thread after the delay.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonToast.showToast("登录成功");
                                    holder.stateLayout.showContent();
                                    finish();
                                }
                            }, (int) costTime);
                        }

                        @Override
                        public boolean handleError(Throwable t) {
                            // Clears the loading state before handing the error to the parent
                            // listener's own handling.
                            holder.stateLayout.showContent();
                            return super.handleError(t);
                        }
                    });
                }

                @Override
                public boolean handleError(Throwable t) {
                    // Shows the error text and restores the form so the user can try again.
                    CommonToast.showToast(t.getMessage());
                    holder.stateLayout.showContent();
                    return true;
                }
            });

        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }


    @Override
    protected int getLayoutId() {
        return com.galvivo.bird.R.layout.activity_login_2;
    }

    @Override
    protected void initView(Bundle b) {
        holder = new ViewHolder(this);
        holder.submitButton.setOnClickListener(this);
        holder.backButton.setOnClickListener(this);
        holder.registerButton.setOnClickListener(this);
        holder.passwordToggle.setOnClickListener(this);
        // The caller's title wins, and a null or empty title falls back to the login string.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(com.galvivo.bird.R.string.login);
        }
        holder.titleView.setText(title);
    }



    /**
     * Opens the login screen with the given title; passing null uses the default title.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ActivityLoginV2.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
