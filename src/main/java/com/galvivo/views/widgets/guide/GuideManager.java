/*
 * show builds a full-screen FrameLayout, adds it to the activity's content view, and places in it
 * a panel at the bottom with the title, the message and an OK button. dismiss removes the overlay
 * and calls onDismiss. overlay is the only state: it is non-null while the guide is shown, so a
 * second show does nothing and so does a dismiss without a show.
 */
package com.galvivo.views.widgets.guide;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A guide panel at the bottom of an activity's content: title, message and a confirm button;
 * a tap outside the panel dismisses it.
 */
public class GuideManager implements IGuideView {

    private final Activity activity;
    private final GuideBuilder builder;
    private FrameLayout overlay;

    GuideManager(Activity activity, GuideBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void show() {
        if (overlay != null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(activity);
        overlay.setTag(builder.key);
        // A tap on the overlay outside the panel dismisses the guide.
        overlay.setOnClickListener(v -> dismiss());

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Padding of 12 dp: at density 2 that is 24 px.
        int padding = (int) (12 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        // For example, cornerRadius 8 at density 3 gives 24 px.
        background.setCornerRadius(builder.cornerRadius * density);
        panel.setBackground(background);
        // A clickable panel takes taps inside it, so they don't reach the overlay and dismiss the
        // guide.
        panel.setClickable(true);

        TextView titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(builder.textColor);
        panel.addView(titleView);
        TextView messageView = new TextView(activity);
        messageView.setText(builder.message);
        messageView.setTextColor(builder.textColor);
        panel.addView(messageView);
        TextView confirmView = new TextView(activity);
        confirmView.setText(android.R.string.ok);
        confirmView.setTextColor(builder.textColor);
        confirmView.setGravity(Gravity.END);
        confirmView.setOnClickListener(v -> {
            // If onConfirm returns true the guide stays shown; if it returns false, or there is no
            // listener, the guide is dismissed. The manager is passed so that the listener can
            // dismiss it later.
            if (builder.callbackListener == null || !builder.callbackListener.onConfirm(this)) {
                dismiss();
            }
        });
        panel.addView(confirmView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(builder.marginLeft, builder.marginTop, builder.marginRight, builder.marginBottom);
        overlay.addView(panel, params);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        // Cleared before onDismiss, so the listener may call show again and a new overlay is
        // built.
        overlay = null;
        if (builder.callbackListener != null) {
            builder.callbackListener.onDismiss();
        }
    }
}
