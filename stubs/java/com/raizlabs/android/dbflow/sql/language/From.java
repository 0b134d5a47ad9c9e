// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement on one table with its conditions (joined with AND), order, limit and offset; it
 * runs on the database that holds the table.
 */
public class From<T> {

    private final String statement;

    private final Class<T> table;

    private final List<Operator> conditions = new ArrayList<>();

    private OrderBy orderBy;

    private int limit = -1;

    private int offset = -1;

    From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public From<T> where(Operator... conditions) {
        for (Operator condition : conditions) {
            this.conditions.add(condition);
        }
        return this;
    }

    public From<T> and(Operator condition) {
        conditions.add(condition);
        return this;
    }

    public From<T> orderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        FlowCursor cursor = database().rawQuery(buildQuery(adapter, args), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first row, or null when none matches.
     */
    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * For SELECT COUNT(*): whether any row matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        FlowCursor cursor = wrapper.rawQuery(buildQuery(FlowManager.getModelAdapter(table), args), args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a DELETE.
     */
    public void execute() {
        List<String> args = new ArrayList<>();
        database().execSQL(buildQuery(FlowManager.getModelAdapter(table), args), args.toArray(new String[0]));
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private String buildQuery(ModelAdapter<T> adapter, List<String> args) {
        StringBuilder sql = new StringBuilder(statement).append(adapter.getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendTo(sql, args);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy.getQuery());
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }
}
