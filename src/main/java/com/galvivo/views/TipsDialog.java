/*
 * Reuses sample_dialog with its own view lookups. Both buttons go through close, which dismisses
 * the dialog and then tells the listener which button was pressed.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * A notice dialog with a title, a text and a confirm button (and an optional cancel button).
 */
public class TipsDialog extends Dialog {

    /**
     * Told which button closed the dialog: true for confirm, false for cancel.
     */
    public interface OnDialogClickListener {
        void onClick(boolean confirmed);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private OnDialogClickListener onDialogClickListener;

    /**
     * Dialog.setTitle is not overridden here, so it sets the window title; setTitleText fills the
     * title view of the layout.
     */
    public TipsDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.sample_dialog);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_submit);
        cancelButton = findViewById(R.id.btn_cancel);
        // The layout must contain btn_submit and btn_cancel, or these calls throw
        // NullPointerException.
        confirmButton.setOnClickListener(v -> close(true));
        cancelButton.setOnClickListener(v -> close(false));
    }

    /**
     * Dismisses before the callback; with no listener the dialog just closes.
     */
    private void close(boolean confirmed) {
        dismiss();
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(confirmed);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes up no space.
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }
}
