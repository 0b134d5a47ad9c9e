/*
 * Inflates sample_dialog and binds its views into a ViewHolder. Both buttons go through one
 * onClick, which dismisses the dialog and then reports the choice to the listener. Callers can
 * restyle the views through the public holder.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain confirm dialog: title, content, submit and cancel; the choice goes to the
 * OnDialogListener and closes the dialog.
 */
public class SampleDialog extends Dialog implements View.OnClickListener {

    /**
     * Told whether submit (true) or cancel (false) was pressed.
     */
    public interface OnDialogListener {
        void onResult(boolean submit);
    }

    /**
     * Looks up the layout's views once by id. Both button ids must be present, or setting their
     * click listeners in initView throws NullPointerException.
     */
    public static class ViewHolder {
        public LinearLayout rootView;
        public TextView titleView;
        public TextView contentView;
        public TextView submitButton;
        public TextView cancelButton;

        ViewHolder(Dialog dialog) {
            rootView = dialog.findViewById(R.id.layout_root);
            titleView = dialog.findViewById(R.id.tv_title);
            contentView = dialog.findViewById(R.id.tv_content);
            submitButton = dialog.findViewById(R.id.btn_submit);
            cancelButton = dialog.findViewById(R.id.btn_cancel);
        }
    }

    public ViewHolder holder;
    private OnDialogListener onDialogListener;

    public SampleDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass's own fields
     * are set. holder must be assigned here before any setter is used.
     */
    protected void initView() {
        setContentView(R.layout.sample_dialog);
        holder = new ViewHolder(this);
        holder.submitButton.setOnClickListener(this);
        holder.cancelButton.setOnClickListener(this);
    }

    public ViewHolder getHolder() {
        return holder;
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        holder.titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContent(String content) {
        holder.contentView.setText(content);
    }

    public void setSubmitText(String text) {
        holder.submitButton.setText(text);
    }

    public void setCancelText(String text) {
        holder.cancelButton.setText(text);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the submit button counts as cancel.
        boolean submit = v == holder.submitButton;
        // The dialog is dismissed before the callback runs, so a listener that opens another
        // dialog does it after this one has closed; with no listener the dialog just closes.
        dismiss();
        if (onDialogListener != null) {
            onDialogListener.onResult(submit);
        }
    }
}
