// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * The condition "column = value"; the value is passed as a parameter, and null matches NULL.
 */
public class Operator {

    private final String column;

    private final Object value;

    public Operator(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    Operator() {
        this(null, null);
    }

    void appendTo(StringBuilder sql, List<String> args) {
        if (value == null) {
            sql.append(column).append(" IS NULL");
        } else {
            sql.append(column).append("=?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
    }
}
