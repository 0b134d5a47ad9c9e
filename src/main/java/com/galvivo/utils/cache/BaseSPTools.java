/*
 * Wraps one private SharedPreferences file named by the subclass. Every write opens its own editor
 * and applies it, so a read right after a put sees the new value in memory while the disk write
 * finishes later.
 */
package com.galvivo.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file. get/put take the type from the value: int, long,
 * boolean, float or, for anything else, its text.
 */
public abstract class BaseSPTools {
    private final SharedPreferences sp;

    protected BaseSPTools(Context context, String name) {
        // Two subclasses that pass the same name share one file.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * The stored value, or defValue when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        // T must match the stored type. The unchecked cast fails only where the caller uses the
        // value; for example, an int read back as String throws ClassCastException there.
        Object value = sp.getAll().get(key);
        return value != null ? (T) value : defValue;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later get returns defValue.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their text; for example, a Double 1.5 is stored as "1.5"
            // and comes back as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
