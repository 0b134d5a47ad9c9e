/*
 * Typed get and put helpers over SharedPreferences, with objects turned to and from JSON by one
 * Gson. Every write goes through edit().apply(), which updates the in-memory values at once and
 * writes the file in the background, so a get right after a put already sees the new value. The
 * default-file methods and the fileName methods share only GlobalApp.appContext.
 */
package com.galvivo.utils.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.GlobalApp;
import com.google.gson.Gson;

import java.util.Set;

/**
 * The app's key-value store, kept in SharedPreferences of GlobalApp's context. The store is looked
 * up on every call, so it works as soon as GlobalApp.init has run (before the Application's own
 * attachBaseContext finishes) and every instance sees the same values. Objects are kept as Gson
 * JSON. The default store is the file "mmkv_default"; put/get/remove with a fileName use a
 * separate file of that name.
 */
public class MMKVTools {
    public static final String DEFAULT_FILE = "mmkv_default";

    private static MMKVTools instance;

    /**
     * One Gson serves every object call, and every caller of getInstance shares it.
     */
    private final Gson gson = new Gson();

    public static MMKVTools getInstance() {
        if (instance == null) {
            synchronized (MMKVTools.class) {
                if (instance == null) {
                    instance = new MMKVTools();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(String fileName) {
        // MODE_PRIVATE keeps the file to this app. The platform caches each named preferences
        // file, so looking it up again on every call is cheap.
        return GlobalApp.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(DEFAULT_FILE);
    }

    public String getString(String key, String defValue) {
        // Like the other typed getters, this throws ClassCastException when the key holds a value
        // of another type, such as one written with putInt.
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String[] getAllKeys() {
        Set<String> keys = prefs().getAll().keySet();
        // Lists the keys of the default file only, including those that putObject wrote.
        return keys.toArray(new String[0]);
    }

    public void putObject(Object value, String key) {
        // The arguments come as value then key, the reverse of putString.
        putString(key, gson.toJson(value));
    }

    /**
     * Null when nothing is stored under key.
     */
    public <T> T getObject(Class<T> type, String key) {
        String json = getString(key, null);
        // Gson parses into the raw class it is given, so a List comes back with its elements as
        // generic maps, not as the original element type.
        return json == null ? null : gson.fromJson(json, type);
    }

    public <T> void put(T data, String fileName, String key) {
        // String.valueOf turns a null key into the key "null".
        prefs(fileName).edit().putString(String.valueOf(key), gson.toJson(data)).apply();
    }

    public <T> T get(Class<T> type, String fileName, String key) {
        String json = prefs(fileName).getString(String.valueOf(key), null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * Removes every value stored under fileName.
     */
    public void remove(String fileName) {
        // Clears every value in the file, but the file itself stays.
        prefs(fileName).edit().clear().apply();
    }
}
