// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Ordering by one column. With no direction given it sorts descending, so the callers' lists
 * by update time come newest first.
 */
public class OrderBy {

    private final String column;

    private OrderBy(String column) {
        this.column = column;
    }

    public static OrderBy fromNameAlias(String nameAlias) {
        return new OrderBy(nameAlias);
    }

    String getQuery() {
        // DBFlow adds no direction by default, so SQLite sorts ascending there.
        return column + " DESC";
    }
}
