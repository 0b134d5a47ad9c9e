/*
 * Fixes the position at 4, key config.adv.4, instead of asking the view.
 */
package com.galvivo.adv.presenter;

/**
 * Presenter of the AdvPlayTipView (free-watch tip) position.
 */
public class AdvPlayFreePresenter extends AdvBasePresenter {
    private static final int POSITION = 4;

    @Override
    protected int getAdvPosition() {
        return POSITION;
    }
}
