// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A column of the table of a model class, holding values of type T.
 */
public class Property<T> implements IProperty {

    private final Class<?> table;

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getNameAlias() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /**
     * The condition "column = value".
     */
    public Operator eq(T value) {
        return new Operator(getNameAlias(), value);
    }
}
