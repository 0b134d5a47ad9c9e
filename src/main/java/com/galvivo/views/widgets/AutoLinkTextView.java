/*
 * Text view that links only web addresses in its text.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose web addresses are clickable links.
 */
public class AutoLinkTextView extends AppCompatTextView {

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any autoLink value read from attributes; it applies to
        // text set after this point.
        setAutoLinkMask(Linkify.WEB_URLS);
    }
}
