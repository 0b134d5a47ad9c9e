/*
 * Reads the system property qemu.hw.mainkeys once, when the class loads, through reflection on the
 * hidden SystemProperties class, and keeps the value in navBarOverride.
 */
package com.galvivo.utils.system;

import java.lang.reflect.Method;

public class SystemBarTintManager {
    /**
     * The emulator's "qemu.hw.mainkeys" system property: "1" means hardware keys and no on-screen
     * navigation bar, "0" an on-screen bar; null when it is not set.
     */
    public static String navBarOverride;

    static {
        try {
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            navBarOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            navBarOverride = null;
        }
    }
}
