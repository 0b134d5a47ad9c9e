/*
 * Stores and reads string values by cacheKey in the KeyValueCache table. Saving looks up the
 * existing row for the key and reuses it, so repeated saves update that row instead of adding
 * rows, and each save stamps updateTime. All queries run on the calling thread.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.KeyValueCache;
import com.galvivo.db.KeyValueCache_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;

public class KeyValueCacheService {

    public static void saveValue(String key, String value) {
        saveValueWithExtra(key, value, null);
    }

    public static void saveValueWithExtra(String key, String value, String extra) {
        KeyValueCache keyValueCache = SQLite.select()
                .from(KeyValueCache.class)
                .where(KeyValueCache_Table.cacheKeyProperty.eq(key))
                .querySingle();
        if (keyValueCache == null) {
            keyValueCache = new KeyValueCache();
        }
        keyValueCache.setCacheKey(key);
        // A null or empty value or extra leaves the stored field as it was, so these calls cannot
        // clear a field, and a new row simply gets no value.
        if (!TextUtils.isEmpty(value)) {
            keyValueCache.setCacheValue(value);
        }
        if (!TextUtils.isEmpty(extra)) {
            keyValueCache.setCacheExt(extra);
        }
        keyValueCache.setUpdateTime(new Date());
        keyValueCache.save();
    }

    public static String getValue(String key) {
        KeyValueCache keyValueCache = SQLite.select()
                .from(KeyValueCache.class)
                .where(KeyValueCache_Table.cacheKeyProperty.eq(key)).querySingle();
        // An unknown key yields null, as does a row whose value was never set.
        if(keyValueCache==null){
            return null;
        }
        return keyValueCache.getCacheValue();
    }

}
