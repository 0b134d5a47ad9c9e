/*
 * Fixes the position at 1, key config.adv.1, instead of asking the view.
 */
package com.galvivo.adv.presenter;

/**
 * Presenter of the AdvSplashView position.
 */
public class AdvSplashPresenter extends AdvBasePresenter {
    private static final int POSITION = 1;

    @Override
    protected int getAdvPosition() {
        return POSITION;
    }
}
