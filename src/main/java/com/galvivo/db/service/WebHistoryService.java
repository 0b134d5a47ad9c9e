/*
 * Keeps the browser's visit history in the WebHistory table through DBFlow. addHistory saves a
 * visit with only its URL and time; the title and icon, which arrive later, are then written onto
 * the row that getLatestHistory picks for that URL. All methods are static and run their queries
 * on the calling thread.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebHistory;
import com.galvivo.db.WebHistory_Table;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebHistoryService {

    /**
     * Each visit adds a row, so one URL can stand in the history several times.
     */
    public static void addHistory(String url) {
        // Null or empty URLs are ignored, so no row is saved without an address.
        if (TextUtils.isEmpty(url)) return;
        WebHistory history = new WebHistory();
        history.setAddTime(new Date());
        history.setSiteUrl(url);
        history.save();
    }

    /**
     * Names the latest visit of the URL; does nothing when the URL was not visited.
     */
    public static void updateTitle(String url, String title) {
        WebHistory existedHistory = getLatestHistory(url);
        if (existedHistory == null) return;
        // The title is written as given, null included.
        existedHistory.setSiteName(title);
        existedHistory.save();
    }

    /**
     * Sets the icon of the latest visit of the URL; does nothing for an empty icon.
     */
    public static void updateIcon(String url, String iconUrl) {
        // The icon is checked before the lookup, so an empty icon never triggers a query.
        if (TextUtils.isEmpty(iconUrl)) return;
        WebHistory existedHistory = getLatestHistory(url);
        if (existedHistory == null) return;
        existedHistory.setSiteIcon(iconUrl);
        existedHistory.save();
    }

    private static WebHistory getLatestHistory(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // querySingle gives the first row of the result ordered by add time, or null when the URL
        // has no row.
        return SQLite.select().from(WebHistory.class).where(WebHistory_Table.SITE_URL_PROPERTY.eq(url)).orderBy(OrderBy.fromNameAlias(WebHistory_Table.ADD_TIME_PROPERTY.getNameAlias())).querySingle();
    }

    public static void deleteByUrl(String url) {
        // Removes every visit of the URL.
        SQLite.delete().from(WebHistory.class).where(WebHistory_Table.SITE_URL_PROPERTY.eq(url)).execute();
    }

    public static void clearAll() {
        Delete.table(WebHistory.class);
    }

    public static List<WebHistory> getRecentHistory(int limit) {
        // Newest visit first, with at most limit rows.
        return SQLite.select().from(WebHistory.class).orderBy(OrderBy.fromNameAlias(WebHistory_Table.ADD_TIME_PROPERTY.getNameAlias())).limit(limit).queryList();
    }
}
