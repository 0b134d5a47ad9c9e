/*
 * Orders strings by their integer value, so "9" sorts before "10". If either string fails to
 * parse, the result is -1.
 */
package com.galvivo.utils;

import java.util.Comparator;

class NumericStringComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        try {
            return Integer.parseInt(o1) - Integer.parseInt(o2);
        } catch (Exception e) {
            return -1;
        }
    }
}
