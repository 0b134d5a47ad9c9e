/*
 * A lazily created singleton holding one Gson. init only forces creation early, and getGson
 * returns the same instance on every call.
 */
package com.galvivo.utils.utils;

import com.google.gson.Gson;

/**
 * The one Gson shared by the network converters and the pages that parse list data.
 */
public class GsonWrapper {
    /**
     * volatile makes double-checked locking hand a fully built object to other threads.
     */
    private static volatile GsonWrapper instance;

    /**
     * Default Gson settings: null fields are left out of the JSON, and field names are used as
     * written.
     */
    private final Gson gson = new Gson();

    public static GsonWrapper getInstance() {
        if (instance == null) {
            synchronized (GsonWrapper.class) {
                if (instance == null) {
                    instance = new GsonWrapper();
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static Gson getGson() {
        return getInstance().gson;
    }
}
