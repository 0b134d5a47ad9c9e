/*
 * Subclass of BaseSPTools on the file named LabSp. It is created on first use from the application
 * context, so the single instance holds no activity.
 */
package com.galvivo.utils.cache;

import android.content.Context;

/**
 * Store for measured device values, such as the soft keyboard height.
 */
public class LabSp extends BaseSPTools {
    private static LabSp instance;

    private LabSp(Context context) {
        super(context, "LabSp");
    }

    public static LabSp getInstance(Context context) {
        if (instance == null) {
            instance = new LabSp(context.getApplicationContext());
        }
        return instance;
    }
}
