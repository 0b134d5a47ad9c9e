package com.galvivo.views.widgets.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a guide tip at the bottom of an activity's content: title and message; a tap on the tip
 * confirms it.
 */
public class GuideManager {

    private final Activity activity;
    private final GuideBuilder builder;
    private LinearLayout tipView;

    GuideManager(Activity activity, GuideBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || (builder.key != null && content.findViewWithTag(builder.key) != null)) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        tipView = new LinearLayout(activity);
        tipView.setOrientation(LinearLayout.VERTICAL);
        tipView.setTag(builder.key);
        int padding = (int) (12 * density);
        tipView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius * density);
        tipView.setBackground(background);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(builder.textColor);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView message = new TextView(activity);
        message.setText(builder.message);
        message.setTextColor(builder.textColor);
        tipView.addView(title);
        tipView.addView(message);
        tipView.setOnClickListener(v -> {
            if (builder.callbackListener == null || !builder.callbackListener.onConfirm(this)) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.setMargins(builder.marginLeft, builder.marginTop, builder.marginRight, builder.marginBottom);
        content.addView(tipView, params);
    }

    public void dismiss() {
        if (tipView == null) {
            return;
        }
        ((ViewGroup) tipView.getParent()).removeView(tipView);
        tipView = null;
        if (builder.callbackListener != null) {
            builder.callbackListener.onDismiss();
        }
    }
}
