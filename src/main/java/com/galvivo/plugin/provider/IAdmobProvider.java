/*
 * A provider implements this so that ComponentManager can find it by this interface.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;

/**
 * Ad component: loads (and shows) an ad for an activity.
 */
public interface IAdmobProvider {

    void loadAd(Activity activity, boolean show);
}
