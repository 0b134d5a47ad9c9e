/*
 * A plain holder for a guide's settings. Its fields are package-private, and GuideManager reads
 * them directly when show builds the views. build passes the builder itself, so setters called
 * after build still affect a later show.
 */
package com.galvivo.views.widgets.guide;

import android.app.Activity;

/**
 * Collects the text, colours and placement of a guide and builds its GuideManager.
 */
public class GuideBuilder {

    String title;
    String message;
    /**
     * Becomes the tag of the guide's overlay view.
     */
    String key;
    /**
     * ARGB defaults, used when the setters are not called.
     */
    int backgroundColor = 0xCC000000;
    int textColor = 0xFFFFFFFF;
    /**
     * In dp; GuideManager multiplies it by the screen density.
     */
    int cornerRadius;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    IGuideView.ICallbackListener callbackListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Passed to the layout params as they are, in pixels; they are not scaled by density.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void setCallbackListener(IGuideView.ICallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public GuideManager build(Activity activity) {
        return new GuideManager(activity, this);
    }
}
