// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * For tables with an AUTOINCREMENT key: a model without an id (0 or below) is inserted without
 * it, and the key SQLite assigns is written back into the model.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number id = adapter.getAutoIncrementingId(model);
        if (id != null && id.longValue() > 0) {
            return super.insert(model, wrapper);
        }
        DatabaseStatement statement = wrapper.compileStatement(adapter.getInsertStatementQuery());
        long rowId;
        try {
            adapter.bindToInsertStatement(statement, model, 0);
            rowId = statement.executeInsert();
        } finally {
            statement.close();
        }
        // This stub sends no change notification after the insert, unlike DBFlow, which notifies
        // listeners of the inserted model.
        if (rowId > -1) {
            adapter.updateAutoIncrement(model, rowId);
        }
        return rowId;
    }
}
