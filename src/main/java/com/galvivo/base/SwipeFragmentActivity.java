/*
 * Hands initView to onInit, so a subclass sets its screen up there, with swipe-to-close from
 * SwipeActivity.
 */
package com.galvivo.base;

import android.os.Bundle;

/**
 * A swipe-to-close activity whose screen is set up in onInit.
 */
public abstract class SwipeFragmentActivity extends SwipeActivity {

    protected abstract void onInit(Bundle savedInstanceState);

    @Override
    protected void initView(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }
}
