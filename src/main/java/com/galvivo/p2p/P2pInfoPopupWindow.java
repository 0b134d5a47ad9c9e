/*
 * Popup around a single TextView created in code. show sets the text, places the window at the top
 * of the anchor's window, and starts a main-thread timer that dismisses it.
 */
package com.galvivo.p2p;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows the P2P address a video plays from at the top of the screen, and hides it again after a
 * few seconds unless the timer is stopped first.
 */
public class P2pInfoPopupWindow extends PopupWindow {

    private static final long SHOW_MILLIS = 5000;

    private final View anchor;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so the same Runnable can be removed and posted again.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public P2pInfoPopupWindow(Activity activity, View anchor) {
        super(new TextView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        textView = (TextView) getContentView();
        // 12dp in pixels; for example, 24 px at density 2.0.
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xCC000000);
        setOutsideTouchable(true);
    }

    public void show(String playUrl) {
        textView.setText("P2P: " + playUrl);
        showAtLocation(anchor, Gravity.TOP, 0, 0);
        // Removing the old task first restarts the five-second countdown on every call instead of
        // stacking dismissals.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, SHOW_MILLIS);
    }

    /**
     * Cancels only the automatic hide; the popup stays open until something else dismisses it.
     */
    public void stopTimer() {
        handler.removeCallbacks(hideTask);
    }
}
