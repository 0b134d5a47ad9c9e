/*
 * A contract that is initialized with a Context, takes licence info and opens playback of a url.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Player engine component.
 */
public interface IPlayerProvider {

    void init(Context context);

    void setLicenceInfo(String licenceUrl, String key);

    void startActivity(Context context, String url);
}
