package com.galvivo.utils;

import android.content.Context;

import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.user.UserProvider;

public class JumpCenter {

    public static void requireLogin(Context context, String target) {
        if (UserProvider.getInstance().isLogin()) {
            return;
        }
        ActivityLoginV2.start(context, target);
    }

    public static void openWeb(Context context, String url) {
        ActivityCommonWeb.start(context, url);
    }

    public static void requireLogin(Context context) {
        requireLogin(context, "");
    }
}
