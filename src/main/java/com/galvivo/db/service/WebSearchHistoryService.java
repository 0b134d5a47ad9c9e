/*
 * Keeps search history at one entry per keyword. Saving a known keyword refreshes its time and URL
 * instead of adding a row, and recent entries are read back ordered by update time.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.WebSearchHistory_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebSearchHistoryService {

    public static void saveSearchHistory(String keyword, String url) {
        // Empty keywords are ignored, so they never enter the history.
        if (TextUtils.isEmpty(keyword)) return;
        WebSearchHistory existedHistory = SQLite.select().from(WebSearchHistory.class).where(WebSearchHistory_Table.keywordProperty.eq(keyword)).querySingle();
        if (existedHistory == null) {
            WebSearchHistory history = new WebSearchHistory();
            history.setUpdateTime(new Date());
            history.setKeyword(keyword);
            history.setUrl(url);
            history.save();
        } else {
            existedHistory.setUpdateTime(new Date());
            existedHistory.setKeyword(keyword);
            existedHistory.setUrl(url);
            // Uses update on the row found above, since that row already exists in the table.
            existedHistory.update();
        }
    }

    public static List<WebSearchHistory> getRecentSearchHistory(final int limit) {
        // limit caps the number of rows returned.
        return SQLite.select().from(WebSearchHistory.class).orderBy(OrderBy.fromNameAlias(WebSearchHistory_Table.updateTimeProperty.getNameAlias())).limit(limit).queryList();
    }
}
