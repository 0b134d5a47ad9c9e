/*
 * DBFlow ModelAdapter that maps KeyValueCache objects to the KeyValueCache SQLite table. It holds
 * the table's SQL strings and binds model fields to insert, update and delete statements by
 * position, so each bind method must follow the column order of its matching query. id is an
 * AUTOINCREMENT primary key: plain inserts leave it out, and updateAutoIncrement writes the
 * generated value back. updateTime passes through a DateConverter taken from the database holder
 * in both directions.
 */
package com.galvivo.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class KeyValueCache_Table extends ModelAdapter<KeyValueCache> {


  /**
   * Column references used to build queries, e.g. in getPrimaryConditionClause.
   */
  public static final Property<Integer> idProperty= new Property<>(KeyValueCache.class,
      "id");

  public static final Property<String> cacheKeyProperty= new Property<>(KeyValueCache.class,
      "cacheKey");

  public static final Property<String> cacheValueProperty= new Property<>(KeyValueCache.class,
      "cacheValue");

  public static final Property<String> cacheExtProperty= new Property<>(KeyValueCache.class,
      "cacheExt");

  /**
   * The converter is an instance field, so this static property fetches it through the adapter
   * registered for the model class.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeProperty= new TypeConvertedProperty<Long, Date>(KeyValueCache.class,
      "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((KeyValueCache_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  /**
   * Same order as the columns in getCreationQuery.
   */
  public static final IProperty[] allColumnProperties= {idProperty,cacheKeyProperty,cacheValueProperty,cacheExtProperty,updateTimeProperty};

  private final DateConverter dateConverter;

  public KeyValueCache_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Taken from the holder's registered converter for Date; both reading and writing updateTime
    // go through it.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, KeyValueCache model) {
    // Column names are backtick-quoted. id is left out so SQLite assigns it.
    contentValues.put("`cacheKey`",model.getCacheKey());
    contentValues.put("`cacheValue`",model.getCacheValue());
    contentValues.put("`cacheExt`",model.getCacheExt());
    // A null date stays null in the column; otherwise the converter's Long value is stored.
    contentValues.put("`updateTime`",model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      KeyValueCache model) {
    // Positions follow getUpdateStatementQuery: 1 to 5 are the SET values and 6 is the WHERE id.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull( 2,model.getCacheKey());
    databaseStatement.bindStringOrNull( 3,model.getCacheValue());
    databaseStatement.bindStringOrNull( 4,model.getCacheExt());
    databaseStatement.bindNumberOrNull( 5, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    databaseStatement.bindLong(6, model.getId());
  }

  @Override
  public final ModelSaver<KeyValueCache> createSingleModelSaver() {
    // Saving uses the auto-increment saver, which pairs with getAutoIncrementingId and
    // updateAutoIncrement below.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final Class<KeyValueCache> getModelClass() {
    return KeyValueCache.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both cacheKey and `cacheKey` match; unknown names throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idProperty;
      }
      case "`cacheKey`": {
        return cacheKeyProperty;
      }
      case "`cacheValue`": {
        return cacheValueProperty;
      }
      case "`cacheExt`": {
        return cacheExtProperty;
      }
      case "`updateTime`": {
        return updateTimeProperty;
      }
    }
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  @Override
  public final void updateAutoIncrement(KeyValueCache model, Number id) {
    // Stores on the model the id SQLite generated for the insert, narrowed to int.
    model.setId(id.intValue());
  }

  @Override
  public final KeyValueCache newInstance() {
    return new KeyValueCache();
  }

  @Override
  public final Number getAutoIncrementingId(KeyValueCache model) {
    return model.getId();
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, KeyValueCache model) {
    // Full-row values for ContentValues: id first, followed by the same four columns as an insert.
    contentValues.put("`id`",model.getId());
    bindToInsertValues(contentValues,model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      KeyValueCache model, int start) {
    // Offsets from start let this method fill either the id-less insert (start 0, positions 1-4)
    // or the compiled insert after id (start 1, positions 2-5).
    databaseStatement.bindStringOrNull( start + 1,model.getCacheKey());
    databaseStatement.bindStringOrNull( start + 2,model.getCacheValue());
    databaseStatement.bindStringOrNull( start + 3,model.getCacheExt());
    databaseStatement.bindNumberOrNull( start + 4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, KeyValueCache model) {
    // Fills getCompiledStatementQuery: id goes at position 1 and the rest shift by one.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model,1);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(KeyValueCache model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by id alone.
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      KeyValueCache model) {
    // Binds the single placeholder of getDeleteStatementQuery.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, KeyValueCache model) {
    // A column absent from the cursor or holding null gives the default (0 or null) instead of
    // failing.
    model.setId(flowCursor.getIntOrDefault("id"));
    model.setCacheKey(flowCursor.getStringOrDefault("cacheKey"));
    model.setCacheValue(flowCursor.getStringOrDefault("cacheValue"));
    model.setCacheExt(flowCursor.getStringOrDefault("cacheExt"));
    int index_updateTime= flowCursor.getColumnIndex("updateTime");
    // A missing or null updateTime column is passed to the converter as null.
    if(index_updateTime != -1 && !flowCursor.isNull(index_updateTime)) {
      model.setUpdateTime( dateConverter.getModelValue((Long)flowCursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime( dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(KeyValueCache model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as not saved, with no query run; otherwise a count by id decides.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(KeyValueCache.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `KeyValueCache`(`id`,`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // updateTime is stored as INTEGER and holds the converter's Long value.
    return "CREATE TABLE IF NOT EXISTS `KeyValueCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cacheKey` TEXT, `cacheValue` TEXT, `cacheExt` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `KeyValueCache` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Plain inserts omit id so AUTOINCREMENT assigns it.
    return "INSERT INTO `KeyValueCache`(`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`KeyValueCache`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id is both set and used in WHERE, which is why bindToUpdateStatement binds it twice.
    return "UPDATE `KeyValueCache` SET `id`=?,`cacheKey`=?,`cacheValue`=?,`cacheExt`=?,`updateTime`=? WHERE `id`=?";
  }
}
