/*
 * Maps WebFavorite objects to and from the WebFavorite SQLite table as a DBFlow model adapter. The
 * column names differ from the model's accessors: siteUrl, siteName, siteIcon and addTime come
 * from getUrl, getTitle, getIconUrl and getUpdateTime. The date is stored as an INTEGER through
 * the DateConverter taken from the database holder. The id is auto-incremented, so inserts leave
 * it out and the generated key is written back with setId, while updates and deletes find the row
 * by id.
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

public final class WebFavorite_Table extends ModelAdapter<WebFavorite> {
  /**
   * These column handles are for typed queries and are named after columns, not model accessors,
   * so a query on a favorite's title must use SITE_NAME_PROPERTY.
   */
  public static final Property<Integer> ID_PROPERTY = new Property<Integer>(WebFavorite.class,  "id"); public static final Property<String> SITE_URL_PROPERTY = new Property<String>(WebFavorite.class,  "siteUrl"); public static final Property<String> SITE_NAME_PROPERTY = new Property<String>(WebFavorite.class,  "siteName"); public static final Property<String> SITE_ICON_PROPERTY = new Property<String>(WebFavorite.class,  "siteIcon"); public static final TypeConvertedProperty<Long, Date> ADD_TIME_PROPERTY = new TypeConvertedProperty<>(WebFavorite.class,  "addTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> dbTypeConverterClazz) {
        // Resolves the converter through the adapter FlowManager holds for the given class; the
        // cast works only when that adapter is a WebFavorite_Table, whose field the constructor
        // set.
        return ((WebFavorite_Table) FlowManager.getInstanceAdapter(dbTypeConverterClazz)).dateConverter;
      }
    });

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID_PROPERTY,SITE_URL_PROPERTY,SITE_NAME_PROPERTY,SITE_ICON_PROPERTY,ADD_TIME_PROPERTY};

  private final DateConverter dateConverter;

  public WebFavorite_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Uses the converter the holder registered for Date; a converter of any other type would fail
    // this cast.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebFavorite> getModelClass() {
    return WebFavorite.class;
  }

  @Override
  public final String getTableName() {
    return "`WebFavorite`";
  }

  @Override
  public final void updateAutoIncrement(WebFavorite model, Number id) {
    // Stores the generated key after an insert; intValue narrows it, so 2147483648 would become
    // -2147483648.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WebFavorite model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<WebFavorite> createSingleModelSaver() {
    // Auto-increment saving reads and sets the key through getAutoIncrementingId and
    // updateAutoIncrement above.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final void bindToContentValues(ContentValues values, WebFavorite model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebFavorite model) {
    values.put("`siteUrl`", model.getUrl());
    values.put("`siteName`", model.getTitle());
    values.put("`siteIcon`", model.getIconUrl());
    // A null time skips the converter and is written as SQL NULL.
    values.put("`addTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebFavorite model, int start) {
    // Slots are shifted by start: with 0 they fill the four placeholders of
    // getInsertStatementQuery, and with 1, from bindToStatement, they fill slots 2 to 5 of
    // getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getUrl());
    statement.bindStringOrNull(2 + start, model.getTitle());
    statement.bindStringOrNull(3 + start, model.getIconUrl());
    statement.bindNumberOrNull(4 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebFavorite model) {
    // the id takes the first slot, the remaining columns follow it
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebFavorite model) {
    // There are six slots to match getUpdateStatementQuery, and slots 1 to 5 set every column,
    // including id to its current value.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getUrl());
    statement.bindStringOrNull(3, model.getTitle());
    statement.bindStringOrNull(4, model.getIconUrl());
    statement.bindNumberOrNull(5, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    // The id is bound again for the WHERE clause, so only the row with this model's id changes.
    statement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebFavorite model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT lets SQLite generate id on insert, and addTime holds the converter's numeric
    // form of the date.
    return "CREATE TABLE IF NOT EXISTS `WebFavorite`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebFavorite model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setUrl(cursor.getStringOrDefault("siteUrl"));
    model.setTitle(cursor.getStringOrDefault("siteName"));
    model.setIconUrl(cursor.getStringOrDefault("siteIcon"));
    int index_UpdateTime = cursor.getColumnIndex("addTime");
    // addTime is looked up by index, so a column absent from the projection (index -1) or a NULL
    // value is caught before reading a long.
    if (index_UpdateTime != -1 && !cursor.isNull(index_UpdateTime)) {
        model.setUpdateTime(dateConverter.getModelValue((Long) cursor.getLong(index_UpdateTime)));
    } else {
        // Passing null through the converter still overwrites the model's time when the column is
        // absent or NULL.
        model.setUpdateTime(dateConverter.getModelValue((Long) null));
    }
  }

  @Override
  public final boolean exists(WebFavorite model, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without a query; otherwise the count of rows with this id
    // decides.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebFavorite.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebFavorite model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID_PROPERTY.eq(model.getId()));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WebFavorite`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery, this includes id, matching the five slots bindToStatement
    // fills.
    return "INSERT INTO `WebFavorite`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WebFavorite` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebFavorite` WHERE `id`=?";
  }

  @Override
  public final WebFavorite newInstance() {
    return new WebFavorite();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are missing, so both id and `id` reach the same case
    // despite the variable's name.
    String columnWithoutQuoting = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnWithoutQuoting) {
      case "`id`": {
        return ID_PROPERTY;
      }
      case "`siteUrl`": {
        return SITE_URL_PROPERTY;
      }
      case "`siteName`": {
        return SITE_NAME_PROPERTY;
      }
      case "`siteIcon`": {
        return SITE_ICON_PROPERTY;
      }
      case "`addTime`": {
        return ADD_TIME_PROPERTY;
      }
      default: {
        // Any other name, such as a column of another table, is rejected instead of returning
        // null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
