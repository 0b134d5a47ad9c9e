/*
 * Registration form that checks the name, password and repeated password locally, then asks
 * UserProvider to register the account. On success it returns result code 1000 with the entered
 * name and password as the name and pass extras and finishes; the login form uses these to sign in
 * straight away. Failures are shown as toasts, and the form becomes usable again.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener {

    private ViewHolder viewHolder;

    /**
     * Checks run in order and the first failure throws: empty name, name over 16 characters, empty
     * password, password under 6 or over 12 characters, then a mismatch. Example: name "abc" with
     * password "12345" fails the under-6 check before the repeat is compared.
     */
    private void checkInput() throws BaseException {
        name = viewHolder.nameEdit.getText().toString();
        password = viewHolder.passEdit.getText().toString();
        repeatPassword = viewHolder.repeatEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            throw new BaseException("注册名不能为空");
        }
        if (name.length() > 16) {
            throw new BaseException("注册名不能超过16位");
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException("密码不能为空");
        }
        if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
        if (!password.equals(repeatPassword)) {
            throw new BaseException("两次密码输入不一样");
        }
    }

    /**
     * Filled by checkInput and read again in the success callback to build the result intent, so
     * they hold the values from the last checked attempt.
     */
    private String name;
    private String password;
    private String repeatPassword;

    private void requestRegister() {
        try {
            checkInput();
            viewHolder.stateLayout.showLoading();
            // Loading is shown only after validation passes; both callbacks switch back to
            // content.
            UserProvider.getInstance().register(name, password, new OnHttpListener<BaseResult<Object>>() {
                @Override
                public void onData(BaseResult<Object> result) throws Throwable {
                    if (result.getCode() != 200) {
                        throw new BaseException(result.getMsg());
                    }
                    viewHolder.stateLayout.showContent();
                    CommonToast.show("注册成功！");
                    Intent intent = new Intent();
                    // The extra keys and the result code 1000 must match what the login fragment
                    // reads in onActivityResult.
                    intent.putExtra("name", name);
                    intent.putExtra("pass", password);
                    getActivity().setResult(1000, intent);
                    getActivity().finish();
                }

                @Override
                public boolean handleError(Throwable e) {
                    viewHolder.stateLayout.showContent();
                    CommonToast.show(e.getMessage());
                    return true;
                }
            });
        } catch (BaseException e) {
            CommonToast.show(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_register) {
            requestRegister();
        }
        // The back text finishes without setting a result, so the login form does nothing when it
        // regains focus.
        if (v.getId() == R.id.tv_btn_back) {
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_register_fragment;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.registerButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
    }


    private static class ViewHolder {

        EditText nameEdit;
        EditText passEdit;
        EditText repeatEdit;
        TextView registerButton;
        TextView backButton;
        StatefulLayout stateLayout;

        ViewHolder(View view) {
            nameEdit = view.findViewById(R.id.edit_name);
            passEdit = view.findViewById(R.id.edit_pass);
            repeatEdit = view.findViewById(R.id.edit_repass);
            registerButton = view.findViewById(R.id.tv_btn_register);
            backButton = view.findViewById(R.id.tv_btn_back);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }
}
