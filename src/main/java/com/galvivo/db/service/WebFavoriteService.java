/*
 * Reads and writes website favourites stored with DBFlow, each looked up by its site URL. The two
 * update methods change only a favourite that already exists and stamp it with the current time,
 * while touchFavorite creates a favourite when none is found. Removal and lookup use the same URL
 * match.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebFavorite;
import com.galvivo.db.WebFavorite_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebFavoriteService {

    /**
     * Stores iconUrl on the favourite for url; an empty iconUrl or an unknown url leaves the table
     * unchanged.
     */
    public static void updateFavoriteTitle(String url, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) return;
        WebFavorite existedFavorite = SQLite.select().from(WebFavorite.class).where(WebFavorite_Table.SITE_URL_PROPERTY.eq(url)).querySingle();
        if (existedFavorite == null) return;
        existedFavorite.setUpdateTime(new Date());
        existedFavorite.setUrl(url);
        existedFavorite.setIconUrl(iconUrl);
        existedFavorite.save();
    }

    /**
     * Sets the favourite's title to label only when url is non-empty and already saved; label
     * itself may be empty.
     */
    public static void updateFavoriteLabel(String url, String label) {
        if (TextUtils.isEmpty(url)) return;
        WebFavorite existedFavorite = SQLite.select().from(WebFavorite.class).where(WebFavorite_Table.SITE_URL_PROPERTY.eq(url)).querySingle();
        if (existedFavorite == null) return;
        existedFavorite.setUpdateTime(new Date());
        existedFavorite.setUrl(url);
        existedFavorite.setTitle(label);
        existedFavorite.save();
    }

    /**
     * Creates the favourite for url if it is missing, otherwise refreshes its update time, so
     * repeated calls do not add rows for a URL this query finds.
     */
    public static void touchFavorite(String url) {
        if (TextUtils.isEmpty(url)) return;
        WebFavorite existedFavorite = SQLite.select().from(WebFavorite.class).where(WebFavorite_Table.SITE_URL_PROPERTY.eq(url)).querySingle();
        if (existedFavorite == null) {
            existedFavorite = new WebFavorite();
        }
        existedFavorite.setUpdateTime(new Date());
        existedFavorite.setUrl(url);
        existedFavorite.save();
    }

    public static void removeFavorite(String url) {
        // Deletes every row whose URL equals url, not just the first.
        SQLite.delete().from(WebFavorite.class).where(WebFavorite_Table.SITE_URL_PROPERTY.eq(url)).execute();
    }

    public static WebFavorite getFavorite(String url) {
        return SQLite.select().from(WebFavorite.class).where(WebFavorite_Table.SITE_URL_PROPERTY.eq(url)).querySingle();
    }

    public static List<WebFavorite> getRecentFavorites(int limit) {
        // Orders by add time, not update time, and returns at most limit rows.
        return SQLite.select().from(WebFavorite.class).orderBy(OrderBy.fromNameAlias(WebFavorite_Table.ADD_TIME_PROPERTY.getNameAlias())).limit(limit).queryList();
    }
}
