/*
 * Keeps the ext value of a token response and persists the whole object through PreferencesUtils
 * under the key "TokenModel" with GlobalApp's context; load reads it back, save writes it and logs
 * it.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.PreferencesUtils;

public class TokenModel {

    @SerializedName("ext")
    private String ext;

    public String getExt() {
        return ext;
    }

    public static synchronized TokenModel load() {
        return PreferencesUtils.get(GlobalApp.appContext, "TokenModel", TokenModel.class, null);
    }

    public synchronized void save() {
        PreferencesUtils.put(GlobalApp.appContext, "TokenModel", this, null);
        DLog.debug(this);
    }
}
