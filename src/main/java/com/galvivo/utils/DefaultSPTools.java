/*
 * Shares one instance of BaseSPTools, opened with the application context under the name
 * "SPTools". The holder class creates it when first touched. DomainChecker saves the chosen hosts
 * through it.
 */
package com.galvivo.utils;

import com.galvivo.utils.cache.BaseSPTools;

public class DefaultSPTools extends BaseSPTools {
    private DefaultSPTools() {
        super(GlobalApp.appContext, "SPTools");
    }

    public static DefaultSPTools getInstance() {
        if (SingleHolder.instance == null) {
            synchronized (DefaultSPTools.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new DefaultSPTools();
                }
            }
        }
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static DefaultSPTools instance = new DefaultSPTools();
    }
}
