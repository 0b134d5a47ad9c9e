/*
 * Screen that hosts the invite detail layout and is entered through launch. launch shows a toast
 * and returns without starting it when no user is logged in. onInit adds nothing beyond the
 * layout.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.CommonToast;

public class ActivityInviteDetail extends SwipeFragmentActivity {

    public static void launch(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("请登录后再试！");
            return;
        }
        context.startActivity(
                new Intent(context, ActivityInviteDetail.class));
    }

    @Override
    protected void onInit(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_detail;
    }
}
