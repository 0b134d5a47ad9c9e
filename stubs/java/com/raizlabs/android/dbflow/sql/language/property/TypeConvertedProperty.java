// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A column whose model type V is stored as T through a TypeConverter, which the getter supplies
 * from the table's adapter.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;

    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    /**
     * Compares against the stored form of the value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Operator eq(V value) {
        Object dbValue = convertToDB && value != null ? getter.getTypeConverter(getTable()).getDBValue(value) : value;
        return new Operator(getNameAlias(), dbValue);
    }
}
