/*
 * Detects whether the soft keyboard is open by comparing the window's visible display height with
 * the screen size on each global layout pass of the activity's content view. The constructor
 * records the screen's long and short sides and the first child of the content frame.
 * addStateListener registers the layout callback, onGlobalLayout notifies listeners once per open
 * or close change, and removing the last listener unregisters the callback.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.SystemProperty;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View contentView;
    private boolean keyboardShown;
    /**
     * Visible height from the last handled pass; it starts at 0, so the first pass is always
     * evaluated.
     */
    private int previousVisibleHeight;
    private int statusBarHeight;
    private int screenLongSide;
    private int screenShortSide;
    private boolean paddingEnabled;

    public SoftKeyboardStateHelper(Activity activity) {
        int containerWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int containerHeight = activity.getResources().getDisplayMetrics().heightPixels;
        statusBarHeight = SystemProperty.getNavigationBarHeight(activity);
        screenLongSide = Math.max(containerWidth, containerHeight);
        screenShortSide = Math.min(containerWidth, containerHeight);

        FrameLayout container = activity.findViewById(android.R.id.content);
        contentView = container.getChildAt(0);
    }

    /**
     * Height of the window area not covered by system windows such as the keyboard, or 0 when the
     * activity had no content child.
     */
    private int getVisibleHeight() {
        if (contentView != null) {
            Rect rectangle = new Rect();
            contentView.getWindowVisibleDisplayFrame(rectangle);
            return rectangle.bottom - rectangle.top;
        }
        return 0;
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardClosed();
            }
        }
    }

    private void notifyKeyboardOpened(int keyboardHeightInPx) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    /**
     * Screen height in the current orientation, minus the visible height, plus the stored bar
     * height: a 2000 px portrait screen with 1200 visible and a 100 bar gives 900.
     */
    public int getKeyboardHeight() {
        int height = CommonTools.isLandscape(contentView.getContext()) ? screenShortSide : screenLongSide;
        return height - getVisibleHeight() + statusBarHeight;
    }

    @Override
    public void onGlobalLayout() {
        int visibleHeight = getVisibleHeight();
        // Skips passes where the visible height is unchanged, so the same layout does not notify
        // listeners again.
        if (contentView != null && visibleHeight != previousVisibleHeight) {
            int longSide = CommonTools.isLandscape(contentView.getContext()) ? screenShortSide : screenLongSide;
            int heightDifference = longSide - visibleHeight;

            // The keyboard counts as open when more than a quarter of the height is hidden. With
            // height 2000 and 1200 visible, the difference of 800 exceeds 500, so listeners get
            // 800. With 1900 visible, the difference is 100, which closes it if it was shown.
            if (heightDifference > (longSide / 4)) {
                if (!keyboardShown) {
                    notifyKeyboardOpened(heightDifference);
                    keyboardShown = true;
                }
            } else if (keyboardShown) {
                notifyKeyboardClosed();
                keyboardShown = false;
            }

            // The padding uses getKeyboardHeight, which includes the bar height, while listeners
            // receive the raw difference.
            if (paddingEnabled) {
                contentView.setPadding(0, 0, 0, getKeyboardHeight());
            }

            previousVisibleHeight = visibleHeight;
        }
    }

    public void addStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
        // Resets the flag so the next pass with a large difference reports an opening again.
        keyboardShown = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void removeStateListener(SoftKeyboardStateListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
        if (listeners.size() == 0) {
            if (contentView != null && contentView.getViewTreeObserver() != null) {
                // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                // earlier method name.
                if (Build.VERSION.SDK_INT >= 16) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    public   interface SoftKeyboardStateListener {
        void onKeyboardOpened(int keyboardHeightInPx);
        void onKeyboardClosed();
    }
}
