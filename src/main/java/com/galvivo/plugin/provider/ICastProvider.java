/*
 * The cast contract. play and seek take their callback as a plain Object, so the compiler does not
 * check the callback's type.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Screen-cast (DLNA) component.
 */
public interface ICastProvider {

    void setPort(int port);

    void startActivity(Context context, String url, String title, int position);

    void play(String url, String title, Object callback);

    void seek(int position, Object callback);
}
