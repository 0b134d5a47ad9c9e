package com.galvivo.adv.presenter;

/**
 * Presenter of the ad dialogs, which read the position they were opened with.
 */
public class AdvInterstitialPresenter extends AdvBasePresenter {
}
