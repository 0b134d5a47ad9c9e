/*
 * Creates objects by reflection from a class and a Context.
 */
package com.galvivo.utils.utils;

import android.content.Context;

public class TypeUtils {

    /**
     * Builds the class through its (Context) constructor; a class without one throws.
     */
    public static <T> T newInstance(Class<T> clazz, Context context) {
        try {
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public (Context) constructor", e);
        }
    }
}
