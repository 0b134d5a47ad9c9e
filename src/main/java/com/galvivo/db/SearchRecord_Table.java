/*
 * Maps SearchRecord objects to and from rows of the SQLite table `SearchRecord` for the DBFlow
 * library. Writes bind the model's getters to SQL placeholders or ContentValues, and reads copy
 * cursor columns back through its setters. The Date field goes through a DateConverter taken from
 * the DatabaseHolder and is stored as an INTEGER, with null kept as SQL NULL. The auto-increment
 * `id` column is the only key, so exists, update and delete all match on it.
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

public final class SearchRecord_Table extends ModelAdapter<SearchRecord> {
  public static final Property<Integer> id = new Property<Integer>(SearchRecord.class, "id");

  /**
   * The model's keyword maps to the column `key`, so queries must use this property or the name
   * "key", not "keyword".
   */
  public static final Property<String> keyword = new Property<String>(SearchRecord.class, "key");

  public static final Property<Integer> count = new Property<Integer>(SearchRecord.class, "count");

  /**
   * The converter is looked up through the registered adapter instance, which lets this static
   * property reach the per-instance dateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(SearchRecord.class, "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((SearchRecord_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  /**
   * Same order as the columns in getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,keyword,count,updateTime};

  /**
   * Set once in the constructor and shared by every bind and load method for the Date and long
   * conversion.
   */
  private final DateConverter dateConverter;

  public SearchRecord_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast expects the holder to have a DateConverter registered for Date.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, SearchRecord model) {
    // `id` is left out so that SQLite's AUTOINCREMENT assigns it on insert.
    values.put("`key`", model.getKeyword());
    values.put("`count`", model.getCount());
    // A null Date is written as SQL NULL instead of being passed to the converter.
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SearchRecord model) {
    // Matches getUpdateStatementQuery: slots 1 to 4 fill SET and slot 5 fills WHERE, and both get
    // the same id, so the row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getKeyword());
    statement.bindLong(3, model.getCount());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindLong(5, model.getId());
  }

  @Override
  public final boolean exists(SearchRecord model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as unsaved and returns false without running a query.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(SearchRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
    // With start 1 the other columns go to slots 2 to 4, after `id` in slot 1, matching the four
    // placeholders of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchRecord model,
      int start) {
    // With start 0 (plain insert) keyword, count and updateTime go to slots 1, 2 and 3; with start
    // 1 they shift to 2, 3 and 4.
    statement.bindStringOrNull(1 + start, model.getKeyword());
    statement.bindLong(2 + start, model.getCount());
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void updateAutoIncrement(SearchRecord model, Number id) {
    // Narrows the row id to int, so an id of 42L becomes 42.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(SearchRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToContentValues(ContentValues values, SearchRecord model) {
    // Puts `id` first and then adds the three insert columns.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final SearchRecord newInstance() {
    return new SearchRecord();
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final Class<SearchRecord> getModelClass() {
    return SearchRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`SearchRecord`";
  }

  @Override
  public final ModelSaver<SearchRecord> createSingleModelSaver() {
    // Uses the auto-increment saver, which depends on updateAutoIncrement and
    // getAutoIncrementingId above.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SearchRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchRecord model) {
    // Missing or NULL values fall back to the cursor's defaults.
    model.setId(cursor.getIntOrDefault("id"));
    model.setKeyword(cursor.getStringOrDefault("key"));
    // A missing or NULL count reads as 0.
    model.setCount(cursor.getIntOrDefault("count", 0));
    final int index_updateTime = cursor.getColumnIndex("updateTime");
    // The index is -1 when the cursor lacks the column; in that case, or when the value is NULL,
    // null goes to the converter in place of a long.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    }
    else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when they are missing, so "key" and "`key`" both match the `key` case.
    final String columnName2 = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName2) {
      case "`id`": {
        return id;
      }
      case "`key`": {
        return keyword;
      }
      case "`count`": {
        return count;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default: {
        // Any name that is not one of the four columns of this table ends up here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SearchRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `count` INTEGER, `updateTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Three placeholders with no `id`; it pairs with bindToInsertStatement at start 0.
    return "INSERT INTO `SearchRecord`(`key`,`count`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders, filled by bindToUpdateStatement.
    return "UPDATE `SearchRecord` SET `id`=?,`key`=?,`count`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SearchRecord` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id` explicitly; it pairs with bindToStatement.
    return "INSERT INTO `SearchRecord`(`id`,`key`,`count`,`updateTime`) VALUES (?,?,?,?)";
  }
}
