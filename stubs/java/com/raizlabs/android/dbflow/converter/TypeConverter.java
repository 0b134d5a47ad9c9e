// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a small working replacement over Android's SQLite.
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a model field of type ModelClass to the value stored in its column, and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
