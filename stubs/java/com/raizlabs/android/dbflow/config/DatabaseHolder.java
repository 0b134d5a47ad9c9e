// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the type converters (Date is converted by a DateConverter) and which database holds
 * each model class; a database definition registers its tables here when it is built.
 */
public class DatabaseHolder {

    private final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

    public DatabaseHolder() {
        // Only Date has a converter in this stub, while DBFlow's generated holder also registers
        // its other default converters, such as those for Boolean and Calendar.
        typeConverters.put(Date.class, new DateConverter());
    }

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
    }

    DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }
}
