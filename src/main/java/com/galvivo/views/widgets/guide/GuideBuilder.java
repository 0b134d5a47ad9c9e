package com.galvivo.views.widgets.guide;

import android.app.Activity;

/**
 * Collects a guide tip's text, look and place; build makes the GuideManager that shows it.
 */
public class GuideBuilder {

    String title;
    String message;
    int backgroundColor;
    int cornerRadius;
    int textColor;
    String key;
    int marginLeft, marginTop, marginRight, marginBottom;
    IGuideView.ICallbackListener callbackListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /** In dp. */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Names the tip: one tip per key is on a screen at a time. */
    public void setKey(String key) {
        this.key = key;
    }

    /** In px, from the screen's edges; the tip sits at the bottom. */
    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setCallbackListener(IGuideView.ICallbackListener listener) {
        this.callbackListener = listener;
    }

    public GuideManager build(Activity activity) {
        return new GuideManager(activity, this);
    }
}
