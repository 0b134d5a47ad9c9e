/*
 * Abstract base with no fields or methods, for subclasses to extend.
 */
package com.galvivo.utils.utils;

import java.util.HashMap;

public abstract class BaseSPClass {
    static {
        new HashMap<>();
    }
}
