/*
 * Fixes the position at 2, key config.adv.2, instead of asking the view.
 */
package com.galvivo.adv.presenter;

/**
 * Presenter of the AdvPlayView position.
 */
public class AdvPlayPresenter extends AdvBasePresenter {
    private static final int POSITION = 2;

    @Override
    protected int getAdvPosition() {
        return POSITION;
    }
}
