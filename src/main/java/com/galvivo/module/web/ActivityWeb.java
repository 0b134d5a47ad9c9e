/*
 * Hosts a FragmentWeb and either loads the URL from the launch intent or focuses the fragment's
 * input when none is given. start passes a null URL; startWithUrl stores it under the "url" extra
 * read in initView. Back presses go to the fragment first, and the activity closes only when the
 * fragment returns false.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.base.BaseActivity;
import com.galvivo.bird.R;

public class ActivityWeb extends BaseActivity {

    private String url;
    private FragmentWeb fragment;

    public static void start(Context context){
        startWithUrl(context, null);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        fragment = (FragmentWeb) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // A missing extra (null) and an empty string both take the input-focus path.
        if (!TextUtils.isEmpty(url)){
            fragment.searchOrLoad(url);
        } else {
            fragment.requestInputFocus();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }
}
