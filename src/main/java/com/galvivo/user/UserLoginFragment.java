/*
 * Login form that reads a name and password, checks them locally and sends them to UserProvider,
 * which stores the returned user and token; on success the hosting activity is finished. On start
 * it fills the fields from the cached user. When the register screen returns result code 1000 with
 * name and pass extras, it fills the fields from them and logs in at once. A StatefulLayout shows
 * loading while a request is out and shows content again on success or error.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.SwitchImageView;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener {


    private ViewHolder viewHolder;

    /**
     * Cached user read in initView and used only to prefill the form.
     */
    private UserModel userModel;// 用户信息

    private void bindListeners() {
        viewHolder.loginButton.setOnClickListener(this);
        viewHolder.registerButton.setOnClickListener(this);
        viewHolder.checkLayout.setOnClickListener(this);
    }

    /**
     * Copies both fields into name and password, then runs the checks in order and throws at the
     * first failure. For example, an empty name fails before the password is looked at, and a
     * 17-character name fails the length check.
     */
    private void checkInput() throws BaseException {
        name = viewHolder.nameEdit.getText().toString();
        password = viewHolder.passEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            throw new BaseException("登录名不能为空");
        }
        if (name.length() > 16) {
            throw new BaseException("登录名不能超过16位");
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException("密码不能为空");
        }
        if (password.length() < 5) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
    }

    private String name;
    private String password;

    /**
     * A validation error is shown as a toast and no request is sent. Otherwise loading is shown,
     * and both callbacks switch the layout back to content, so the form is not left in the loading
     * state.
     */
    private void login() {
        try {
            checkInput();
            viewHolder.stateLayout.showLoading();
            boolean check = viewHolder.checkSwitch.getSwitchStatus();
            UserProvider.getInstance().requestLoginByName(name, password, new OnHttpListener<BaseResult<UserModel>>() {
                @Override
                public void onData(BaseResult<UserModel> result) throws Throwable {
                    if (result.getCode() != 200) {
                        throw new BaseException(result.getMsg());
                    }
                    viewHolder.stateLayout.showContent();
                    CommonToast.show("登录成功！");
                    getActivity().finish();
                }

                @Override
                public boolean handleError(Throwable e) {
                    CommonToast.show(e.getMessage());
                    viewHolder.stateLayout.showContent();
                    return true;
                }
            });
        } catch (BaseException e) {
            CommonToast.show(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. 1000 is the code the register
        // fragment sets on success; its name and pass extras are put back into the form, and
        // login() validates them again.
        if (resultCode == 1000 && data != null) {
            name = data.getStringExtra("name");
            password = data.getStringExtra("pass");
            viewHolder.nameEdit.setText(name);
            viewHolder.passEdit.setText(password);
            login();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_register) {
            UserRegisterActivity.start(getActivity());
        }
        if (v.getId() == R.id.tv_btn_login) {
            login();
        }
        // Tapping the whole row toggles the switch state.
        if (v.getId() == R.id.layout_check) {
            viewHolder.checkSwitch.setSwitchStatus(!viewHolder.checkSwitch.getSwitchStatus());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_login_fragment;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.checkSwitch.setSelected(true);
        userModel = UserProvider.getInstance().getUserInfo();
        // The name comes from the cached user. The password field is filled only when the cached
        // model holds a non-empty one.
        if (userModel != null && userModel.getUser() != null) {
            viewHolder.nameEdit.setText(userModel.getUser().getUsername());
            if (!TextUtils.isEmpty(userModel.getPassword())) {
                viewHolder.passEdit.setText(userModel.getPassword());
            }
        }

        bindListeners();
    }

    static class ViewHolder {

        EditText nameEdit;
        EditText passEdit;
        SwitchImageView checkSwitch;
        LinearLayout checkLayout;
        TextView loginButton;
        TextView registerButton;
        StatefulLayout stateLayout;

        ViewHolder(View view) {
            nameEdit = view.findViewById(R.id.edit_name);
            passEdit = view.findViewById(R.id.edit_pass);
            checkSwitch = view.findViewById(R.id.iv_check);
            checkLayout = view.findViewById(R.id.layout_check);
            loginButton = view.findViewById(R.id.tv_btn_login);
            registerButton = view.findViewById(R.id.tv_btn_register);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }
}
