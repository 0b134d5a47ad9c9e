package com.galvivo.net.api;

/**
 * Statistics service type of BirdApiService; the app sends no statistics request through it.
 */
public interface StatisticApi {
}
