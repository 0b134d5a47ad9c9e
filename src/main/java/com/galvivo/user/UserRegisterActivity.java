/*
 * Hosts the registration form fragment and finishes when the back image is tapped. Other screens
 * open it through start, which launches it for a result with request code 1001 from the given
 * activity. Whatever result the fragment sets is therefore delivered to that activity's
 * onActivityResult.
 */
package com.galvivo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseActivity;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    protected void initView(Bundle mBundle) {
        viewHolder = new ViewHolder(this);
        viewHolder.backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_register_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        // The result goes to the calling activity, not to one of its fragments; the login activity
        // passes it on to its fragment.
        activity.startActivityForResult(intent, 1001);
    }

    static class ViewHolder {

        ImageView backButton;
        UserRegisterFragment registerFragment;

        ViewHolder(FragmentActivity activity) {
            backButton = activity.findViewById(R.id.image_back);
            registerFragment = (UserRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_register);
        }
    }
}
