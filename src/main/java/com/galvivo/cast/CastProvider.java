/*
 * Entry point that the plugin interface calls for casting. Each request is forwarded to the
 * DlnaControlManager singleton, and setPort fixes the port the local MediaServer binds and puts
 * into its URLs. startActivity only stores the media through setMedia and opens the device screen.
 * The play itself is sent by a later castTo.
 */
package com.galvivo.cast;

import android.content.Context;

import com.galvivo.cast.dms.MediaServer;
import com.galvivo.plugin.provider.ICastProvider;

/**
 * The cast component that MaxApplication loads by name: opens the device list and drives the
 * chosen TV.
 */
public class CastProvider implements ICastProvider {

    @Override
    public void setPort(int port) {
        MediaServer.port = port;
    }

    @Override
    public void startActivity(Context context, String url, String title, int position) {
        DlnaControlManager.getInstance().setMedia(url, title, position);
        CastActivity.start(context);
    }

    @Override
    public void play(String url, String title, Object callback) {
        DlnaControlManager.getInstance().play(url, title, toListener(callback));
    }

    @Override
    public void seek(int position, Object callback) {
        DlnaControlManager.getInstance().seek(position, toListener(callback));
    }

    /**
     * The callback arrives typed as Object through the plugin interface. Anything that is not an
     * OnExecuteListener, null included, becomes null, so that request's result is simply not
     * reported.
     */
    private static DlnaControlManager.OnExecuteListener toListener(Object callback) {
        return callback instanceof DlnaControlManager.OnExecuteListener
                ? (DlnaControlManager.OnExecuteListener) callback : null;
    }
}
