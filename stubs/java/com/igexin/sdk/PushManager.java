// Stand-in for Getui push PushManager: there is no push service here; init calls are accepted and nothing is delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
    }
}
