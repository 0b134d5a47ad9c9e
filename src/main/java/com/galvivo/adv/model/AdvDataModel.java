/*
 * Gson-mapped ad data for one position. AdvBasePresenter binds only the first entry of a
 * position's list.
 */
package com.galvivo.adv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ads of one position, as the config lists them, with how the countdown of the position runs.
 */
public class AdvDataModel {
    /**
     * Null when the config leaves it out; the presenter then hides the view.
     */
    @SerializedName("items")
    private List<AdvItemModel> items;

    /**
     * Seconds.
     */
    @SerializedName("countDown")
    private int countDown;

    /**
     * Flags missing from the config stay false, and countDown stays 0.
     */
    @SerializedName("countDownEnabled")
    private boolean countDownEnabled;

    @SerializedName("skippable")
    private boolean skippable;

    public List<AdvItemModel> getItems() {
        return items;
    }

    public int getCountDown() {
        return countDown;
    }

    public boolean isCountDownEnabled() {
        return countDownEnabled;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
