/*
 * Maps WebSearchHistory objects to and from the `WebSearchHistory` SQLite table for DBFlow. It
 * declares the column properties and the SQL text for create, insert, update and delete, binds
 * model fields to statement positions or ContentValues, and reads rows back from cursors. The id
 * column autoincrements, and AutoIncrementModelSaver uses getAutoIncrementingId and
 * updateAutoIncrement to write the generated key back into the model. The `engine` column is
 * filled from, and read back into, the model's url field. updateTime is stored as a number through
 * the DateConverter that the constructor takes from the DatabaseHolder.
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

public final class WebSearchHistory_Table extends ModelAdapter<WebSearchHistory> {
  /**
   * Primary Key
   */
  public static final Property<Integer> idProperty = new Property<Integer>(WebSearchHistory.class, "id");

  public static final Property<String> keywordProperty = new Property<String>(WebSearchHistory.class, "keyword");

  public static final Property<String> engineProperty = new Property<String>(WebSearchHistory.class, "engine");

  /**
   * The column is a Long in the database and a Date in the model. The getter casts whatever
   * adapter FlowManager returns for the model class to this class, so it depends on this adapter
   * being the one registered for WebSearchHistory.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeProperty = new TypeConvertedProperty<Long, Date>(WebSearchHistory.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
      	return ((WebSearchHistory_Table) FlowManager.getInstanceAdapter(
          modelClass)).dateConverter;
      }
    });

  /**
   * The order id, keyword, engine, updateTime matches the column order of
   * getCompiledStatementQuery and getCreationQuery.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{idProperty,keywordProperty,engineProperty,updateTimeProperty};

  private final DateConverter dateConverter;

  public WebSearchHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The converter registered for Date is cast to DateConverter, so any other converter type
    // registered for Date would fail here with ClassCastException.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebSearchHistory> getModelClass() {
    return WebSearchHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`WebSearchHistory`";
  }

  @Override
  public final Number getAutoIncrementingId(WebSearchHistory model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is normalized to its backtick-quoted form, so the cases below are written quoted;
    // any name not listed throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return idProperty;

      case "`keyword`":
        return keywordProperty;

      case "`engine`":
        return engineProperty;

      case "`updateTime`":
        return updateTimeProperty;

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(WebSearchHistory model, Number id) {
    // The generated key arrives as a Number and is narrowed with intValue to fit the int id.
    model.setId(id.intValue());
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebSearchHistory model) {
    values.put("`keyword`", model.getKeyword());
    // The model's url goes into the `engine` column; loadFromCursor reverses this with setUrl.
    values.put("`engine`", model.getUrl());
    // A null Date is stored as SQL NULL instead of being passed to the converter.
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebSearchHistory model) {
    // Position 1 takes the id, then start 1 shifts keyword, engine and updateTime to positions 2
    // to 4, matching the four placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebSearchHistory model, int start) {
    // start is an offset: with 0, positions 1 to 3 match getInsertStatementQuery; with 1, they
    // follow the id bound at position 1.
    statement.bindStringOrNull(start + 1, model.getKeyword());
    statement.bindStringOrNull(start + 2, model.getUrl());
    statement.bindNumberOrNull(start + 3, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, WebSearchHistory model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebSearchHistory model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebSearchHistory model) {
    // Positions 1 to 4 fill the SET list and position 5 fills WHERE `id`=?, so both use the same
    // id and the row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getKeyword());
    statement.bindStringOrNull(3, model.getUrl());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindLong(5, model.getId());
  }

  @Override
  public final boolean exists(WebSearchHistory model, DatabaseWrapper wrapper) {
    // An id of 0 or below is treated as never saved, and the count query is skipped; otherwise
    // existence is checked on the primary key.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebSearchHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebSearchHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WebSearchHistory`(`id`,`keyword`,`engine`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WebSearchHistory` SET `id`=?,`keyword`=?,`engine`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebSearchHistory` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WebSearchHistory`(`keyword`,`engine`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebSearchHistory model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setKeyword(cursor.getStringOrDefault("keyword"));
    model.setUrl(cursor.getStringOrDefault("engine"));
    // When updateTime is absent or NULL, the converter still gets null, so the model's date is
    // overwritten rather than left with its earlier value.
    final int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
       model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final String getCreationQuery() {
    // Because id is AUTOINCREMENT, getInsertStatementQuery leaves it out and the database assigns
    // it.
    return "CREATE TABLE IF NOT EXISTS `WebSearchHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `keyword` TEXT, `engine` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final ModelSaver<WebSearchHistory> createSingleModelSaver() {
    // This saver inserts without the id and then stores the generated key through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<WebSearchHistory>();
  }

  @Override
  public final WebSearchHistory newInstance() {
    return new WebSearchHistory();
  }
}
