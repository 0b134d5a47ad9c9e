/*
 * A guide that show puts on screen and dismiss takes down; GuideManager implements it.
 */
package com.galvivo.views.widgets.guide;

/**
 * A guide shown over a screen.
 */
public interface IGuideView {

    /**
     * Told when the guide is confirmed (return true when handled) and when it goes away.
     */
    interface ICallbackListener {
        /**
         * Return true to keep the guide shown; GuideManager dismisses it on false.
         */
        boolean onConfirm(GuideManager manager);

        void onDismiss();
    }

    void show();

    void dismiss();
}
