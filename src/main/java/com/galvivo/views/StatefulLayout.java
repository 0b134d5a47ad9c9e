/*
 * Extends AbsStatefulLayout by supplying the view for each state: a spinner for PROGRESS and
 * centred texts for EMPTY and ERROR. The show methods only set the state. The retry listener is
 * attached to the error view when that view is created.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivo.views.widgets.AbsStatefulLayout;

/**
 * The loading / empty / error / content switcher of list and detail screens. The error view
 * calls the retry listener when clicked.
 */
public class StatefulLayout extends AbsStatefulLayout {

    /**
     * Retry callback of the error view; onLoading is told when loading starts again.
     */
    public interface OnLoadingListener extends View.OnClickListener {
        /**
         * The defaults let a listener implement only the callback it needs.
         */
        default void onLoading(View view) {
        }

        default void onRetry(View view) {
        }

        /**
         * Because onClick has a default, an OnLoadingListener passed where a plain OnClickListener
         * is expected delivers onLoading and then onRetry on one click.
         */
        @Override
        default void onClick(View view) {
            onLoading(view);
            onRetry(view);
        }
    }

    /**
     * Set by showError(listener) or setOnRetryClickListener, and read only in createStateView for
     * the error view.
     */
    private View.OnClickListener retryListener;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createStateView(State state) {
        if (state == State.PROGRESS) {
            ProgressBar progressBar = new ProgressBar(getContext());
            return progressBar;
        }
        // Every state other than PROGRESS and EMPTY takes the error branch below.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        if (state == State.EMPTY) {
            textView.setText(R.string.state_empty);
        } else {
            textView.setText(R.string.state_error);
            // Screens that set their own retry action look the error view up by this id.
            textView.setId(R.id.btn_retry);
            textView.setOnClickListener(retryListener);
        }
        return textView;
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showLoading() {
        setState(State.PROGRESS);
    }

    /**
     * Same as showLoading.
     */
    public void showProgress() {
        setState(State.PROGRESS);
    }

    /**
     * Leaves only the PROGRESS state; an empty or error state shown in the meantime stays.
     */
    public void hideLoading() {
        if (getState() == State.PROGRESS) {
            setState(State.CONTENT);
        }
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError() {
        setState(State.ERROR);
    }

    public void showError(View.OnClickListener retryListener) {
        // The listener is stored before the state changes, so an error view created by this switch
        // already gets it.
        this.retryListener = retryListener;
        setState(State.ERROR);
    }

    public void setOnRetryClickListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setProgressFadeOutEnable(boolean enable) {
    }
}
