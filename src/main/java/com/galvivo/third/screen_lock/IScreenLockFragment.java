/*
 * Callbacks that the lock screen activity forwards to its content fragment when the header expands
 * or collapses, or when the time or refresh item is tapped.
 */
package com.galvivo.third.screen_lock;

public interface IScreenLockFragment {
    void onHeaderVisibilityChanged(boolean isVisibility);

    void onTimeClicked();

    void onRefreshClicked();
}
