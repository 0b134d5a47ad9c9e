/*
 * Account component contract: Context setup, login check, user info as JSON.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Account component.
 */
public interface IUserProvider {

    void init(Context context);

    boolean isLogin();

    String getUserInfoJson();
}
