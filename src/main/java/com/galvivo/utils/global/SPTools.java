/*
 * A singleton settings store built on BaseSPTools over the preference file "SPTools", using
 * GlobalApp.appContext at the first getInstance. The static helpers store one boolean per drama
 * under keys made from the drama id.
 */
package com.galvivo.utils.global;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.cache.BaseSPTools;

/**
 * Settings store. It shares the "SPTools" file with DefaultSPTools, so both see the same values.
 */
public class SPTools extends BaseSPTools {
    private static SPTools instance;

    private SPTools() {
        super(GlobalApp.appContext, "SPTools");
    }

    public static SPTools getInstance() {
        if (instance == null) {
            synchronized (SPTools.class) {
                if (instance == null) {
                    instance = new SPTools();
                }
            }
        }
        return instance;
    }

    public static void putDramaFlag(int dramaId, boolean flag) {
        // Drama 42 is stored under "drama_flag_42".
        getInstance().putBoolean("drama_flag_" + dramaId, flag);
    }

    public static void setDramaCached(int dramaId, boolean cached) {
        getInstance().putBoolean("drama_cached_" + dramaId, cached);
    }
}
