package com.galvivo.utils;

/**
 * The handler MaxApplication gives AdStatisticHelper for the app's own ad statistics.
 */
public class AdStatisticHandler {
}
