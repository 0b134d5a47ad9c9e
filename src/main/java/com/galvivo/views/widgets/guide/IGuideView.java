package com.galvivo.views.widgets.guide;

/**
 * A guide tip shown over a screen.
 */
public interface IGuideView {

    interface ICallbackListener {
        /**
         * The tip's button was tapped; true when the listener handled it (the tip stays until the
         * listener dismisses it), false to let the tip close itself.
         */
        boolean onConfirm(GuideManager manager);

        void onDismiss();
    }
}
