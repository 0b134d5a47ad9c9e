/*
 * Fixes the position at 3, key config.adv.3, instead of asking the view.
 */
package com.galvivo.adv.presenter;

/**
 * Presenter of the AdvPauseView position.
 */
public class AdvPausePresenter extends AdvBasePresenter {
    private static final int POSITION = 3;

    @Override
    protected int getAdvPosition() {
        return POSITION;
    }
}
