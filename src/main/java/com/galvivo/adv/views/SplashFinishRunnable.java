/*
 * Ends the splash early: if the view has a listener, cancels any running countdown and then calls
 * its onFinish.
 */
package com.galvivo.adv.views;

class SplashFinishRunnable implements Runnable {
    AdvSplashView view;
    @Override
    public void run() {
        if (view.listener != null) {
            if (view.countDownTimer!=null) {
                view.countDownTimer.cancel();
            }
            view.listener.onFinish();
        }
    }
}
