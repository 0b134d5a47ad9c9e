/*
 * Builds two static lookup tables when the class loads: one from each primitive type to its
 * wrapper class, and one from wrapper back to primitive.
 */
package com.galvivo.utils.utils;

import java.util.HashMap;
import java.util.Map;

public class MemberUtils {
    /**
     * A table of primitive classes to their wrapper classes
     */
    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    /**
     * A table of wrapper classes to their primitive class types
     */
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        primitiveToWrapper = new HashMap<Class<?>, Class<?>>();
        wrapperToPrimitive = new HashMap<Class<?>, Class<?>>();
        primitiveToWrapper.put(boolean.class, Boolean.class);
        primitiveToWrapper.put(byte.class, Byte.class);
        primitiveToWrapper.put(char.class, Character.class);
        primitiveToWrapper.put(short.class, Short.class);
        primitiveToWrapper.put(int.class, Integer.class);
        primitiveToWrapper.put(long.class, Long.class);
        primitiveToWrapper.put(double.class, Double.class);
        primitiveToWrapper.put(float.class, Float.class);
        primitiveToWrapper.put(void.class, void.class);

        // void maps to itself, not to Void, so the equality test leaves it out; the reverse table
        // gets the other eight pairs.
        for (Class<?> primitiveClass : primitiveToWrapper.keySet()) {
            Class<?> wrapperClass = primitiveToWrapper.get(primitiveClass);
            if (!primitiveClass.equals(wrapperClass)) {
                wrapperToPrimitive.put(wrapperClass, primitiveClass);
            }
        }
    }
}
