/*
 * Forwards click reports to a handler kept in a static field. setHandler therefore affects every
 * caller of the shared instance.
 */
package com.galvivo.adv.utils;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.utils.AdStatisticHandler;

/**
 * Reports the own ads' events through the handler the application sets.
 */
public class AdStatisticHelper {
    private static final AdStatisticHelper instance = new AdStatisticHelper();
    /**
     * Null until setHandler is called; clicks reported before then are dropped.
     */
    private static AdStatisticHandler handler;

    public static AdStatisticHelper getInstance() {
        return instance;
    }

    public static void setHandler(AdStatisticHandler statisticHandler) {
        handler = statisticHandler;
    }

    /**
     * Nothing is reported for a null item or before a handler is set.
     */
    public void reportClick(AdvItemModel item) {
        if (item != null && handler != null) {
            handler.reportClick(item);
        }
    }
}
