/*
 * Hosts the login screen: it finishes when the back image is tapped and looks up the login
 * fragment placed in its layout. The register screen is started from this activity, so its result
 * comes back here. onActivityResult passes every result on to that fragment, which can then fill
 * in the credentials and log in.
 */
package com.galvivo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseActivity;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    protected void initView(Bundle mBundle) {
        viewHolder = new ViewHolder(this);
        viewHolder.backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_activity;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewHolder.loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    static class ViewHolder {
        ImageView backButton;
        UserLoginFragment loginFragment;

        ViewHolder(FragmentActivity activity) {
            backButton = activity.findViewById(R.id.image_back);
            loginFragment = (UserLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_login);
        }
    }
}
