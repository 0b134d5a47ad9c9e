/*
 * A dialog that cannot be cancelled and shows only an indeterminate spinner.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small modal progress dialog.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        // Back presses and outside taps do not close it; the caller has to dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
