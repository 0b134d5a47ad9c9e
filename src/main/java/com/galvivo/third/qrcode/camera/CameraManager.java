/*
 * A lazily created singleton bound to the application context. The framing rect is computed once
 * from the display metrics and cached, so every later call returns the same Rect object.
 */
package com.galvivo.third.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.galvivo.utils.GlobalApp;

/**
 * The QR scanner's camera side, as far as the viewfinder needs it: the framing rect, the square
 * scan box in the middle of the screen (5/8 of its shorter side) that the camera preview is read
 * from.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static synchronized CameraManager get() {
        // Returns null while GlobalApp.appContext is unset, and creation is tried again on the
        // next call.
        if (cameraManager == null && GlobalApp.appContext != null) {
            cameraManager = new CameraManager(GlobalApp.appContext);
        }
        return cameraManager;
    }

    public Rect getFramingRect() {
        // Computed only on the first call; afterwards the cached Rect is returned even if the
        // display metrics change.
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            // Multiplying before dividing keeps integer precision. Example: a 1080 x 1920 screen
            // gives size 675, left (1080 - 675) / 2 = 202 and top (1920 - 675) / 2 = 622, so the
            // rect runs from 202,622 to 877,1297.
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
