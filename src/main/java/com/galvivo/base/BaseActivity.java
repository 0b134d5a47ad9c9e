/*
 * Fixes the creation order for subclasses. onPreCreate runs before super.onCreate, and the window
 * and status-bar hooks run before setContentView. initView runs after setContentView, so views
 * exist when it runs. The class also offers one-shot result callbacks over startActivityForResult,
 * using a single request code.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: onPreCreate, window style, content view from getLayoutId(), then
 * initView with the saved state.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Result of a startForResult call.
     */
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Only results with this code reach the listener; other request codes pass through untouched.
     */
    private static final int REQUEST_CODE_FOR_RESULT = 0xBA5E;

    protected int dp;
    protected int dpUnit;
    private OnActivityResultListener resultListener;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void applyWindowStyle(Context context) {
    }

    protected void initStatusBar(Context context) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Rounded pixels per dp: a density of 2.75 gives 3, and 1.5 gives 2.
        dp = Math.round(getResources().getDisplayMetrics().density);
        dpUnit = dp;
        applyWindowStyle(this);
        initStatusBar(this);
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    /**
     * Starts an activity and hands its result to the listener.
     */
    public void startForResult(Intent intent, OnActivityResultListener listener) {
        // Only one listener is held, so a second call before the first result arrives replaces it.
        this.resultListener = listener;
        startActivityForResult(intent, REQUEST_CODE_FOR_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_RESULT && resultListener != null) {
            // Cleared before the call, so the listener may start another request and a repeated
            // result cannot reach it twice.
            OnActivityResultListener listener = resultListener;
            resultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
