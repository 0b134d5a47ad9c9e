/*
 * Maps activity-result request codes to per-call listeners, so each startForResult call gets its
 * own callback. The owning activity must forward onActivityResult to dispatchResult for any
 * listener to fire.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class ResultActivityAdaptor {
    private Activity activity;
    private SparseArray listeners = new SparseArray();
    private int requestCode = 20000;
    public ResultActivityAdaptor(Activity ctx) {
        this.activity = ctx;
    }
    public void startForResult(Intent intent, ResultActivityListener listener) {
        // Codes start at 20001 and rise by one per call. After the increment the field equals id,
        // so the same code is stored and passed to the activity.
        int id = ++requestCode;
        listeners.put(id, listener);
        activity.startActivityForResult(intent, requestCode);
    }
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        ResultActivityListener listener = (ResultActivityListener) listeners.get(requestCode);
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
            // The listener is removed after it fires, so a second result with the same code
            // returns false.
            listeners.remove(requestCode);
            return true;
        }
        return false;
    }
    public static interface ResultActivityListener {
        public void onResult(int requestCode, int resultCode, Intent intent);
    }
}
