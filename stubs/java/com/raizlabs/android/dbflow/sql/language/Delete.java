// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

/**
 * DELETE, waiting for its table.
 */
public class Delete {

    /**
     * Removes every row of the table.
     */
    public static void table(Class<?> table) {
        new Delete().from(table).execute();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table);
    }
}
