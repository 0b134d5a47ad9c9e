/*
 * An image toggle: the view registers itself as its own click listener, so each tap goes to
 * onClick. onClick flips the value through setSwitchStatus, which updates the selected state and
 * the image, and then passes the new value to the OnSwitcherListener if one is set. Calls made
 * directly to setSwitchStatus change the image without any callback.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An on/off image button: a tap flips the status, shows the checked or unchecked image and tells
 * the OnSwitcherListener.
 */
public class SwitchImageView extends AppCompatImageView implements View.OnClickListener {

    public interface OnSwitcherListener {
        void onSwitch(boolean status);
    }

    /**
     * The current on/off value, false until it is set or the view is tapped.
     */
    private boolean switchStatus;
    /**
     * Drawable resource ids, where 0 means none; updateImage then leaves the image shown last in
     * place.
     */
    private int drawableChecked;
    private int drawableUnchecked;
    private OnSwitcherListener onSwitcherListener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains to this one, so every instance toggles on tap; a caller's own
        // setOnClickListener would replace this listener and end the toggling.
        setOnClickListener(this);
    }

    public void setDrawableChecked(int resId) {
        this.drawableChecked = resId;
        updateImage();
    }

    public void setDrawableUnchecked(int resId) {
        this.drawableUnchecked = resId;
        updateImage();
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        this.onSwitcherListener = listener;
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }

    /**
     * Sets the status without telling the listener.
     */
    public void setSwitchStatus(boolean status) {
        this.switchStatus = status;
        // The selected state mirrors the status, so state-list drawables and backgrounds follow it
        // too.
        setSelected(status);
        updateImage();
    }

    private void updateImage() {
        int resId = switchStatus ? drawableChecked : drawableUnchecked;
        // A zero id is skipped: with status true and only drawableUnchecked set, whatever image
        // was last shown stays.
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        // The status flips before the listener runs, so onSwitch gets the new value: a tap from
        // false delivers true.
        setSwitchStatus(!switchStatus);
        if (onSwitcherListener != null) {
            onSwitcherListener.onSwitch(switchStatus);
        }
    }
}
