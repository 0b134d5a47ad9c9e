/*
 * Builds a fresh string map for each click and hands it to Statistics under a fixed event name.
 */
package com.galvivo.utils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.statistic.Statistics;

import java.util.HashMap;

/**
 * The handler MaxApplication gives AdStatisticHelper for the app's own ad statistics.
 */
public class AdStatisticHandler {

    /**
     * Sends an "adv_event" of type click with the ad's id and name.
     */
    public void reportClick(AdvItemModel item) {
        // item must not be null. String.valueOf turns a null name into the text "null" rather than
        // failing.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "click");
        params.put("id", String.valueOf(item.getId()));
        params.put("name", String.valueOf(item.getName()));
        Statistics.getInstance().onEvent("adv_event", params);
    }
}
