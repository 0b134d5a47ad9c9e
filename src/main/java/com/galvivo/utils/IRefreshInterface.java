/*
 * Declares a single callback, onRefresh, which takes no arguments and returns nothing.
 */
package com.galvivo.utils;

public interface IRefreshInterface {

    void onRefresh();
}
