/*
 * Maps WebHistory objects to and from the WebHistory SQLite table as a DBFlow model adapter, with
 * each column read and written through the same-named accessor. The addTime date is kept as an
 * INTEGER using the DateConverter the database holder supplies. The id is auto-incremented:
 * inserts omit it and the generated value goes back to the model through setId, while updates and
 * deletes match on it. The placeholder order filled by each bind method must match the query
 * strings returned below.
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

public final class WebHistory_Table extends ModelAdapter<WebHistory> {
  /**
   * These are typed column handles for building queries; ADD_TIME_PROPERTY converts between Date
   * and the stored Long.
   */
  public static final Property<Integer> ID_PROPERTY = new Property<Integer>(WebHistory.class,  "id"); public static final Property<String> SITE_URL_PROPERTY = new Property<String>(WebHistory.class,  "siteUrl"); public static final Property<String> SITE_NAME_PROPERTY = new Property<String>(WebHistory.class,  "siteName"); public static final Property<String> SITE_ICON_PROPERTY = new Property<String>(WebHistory.class,  "siteIcon"); public static final TypeConvertedProperty<Long, Date> ADD_TIME_PROPERTY = new TypeConvertedProperty<>(WebHistory.class,  "addTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> dbTypeConverterClazz) {
        // Looks up the adapter FlowManager keeps for the class and casts it to WebHistory_Table to
        // reach the converter set in the constructor, so it fails for any other adapter.
        return ((WebHistory_Table) FlowManager.getInstanceAdapter(dbTypeConverterClazz)).dateConverter;
      }
    });

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID_PROPERTY,SITE_URL_PROPERTY,SITE_NAME_PROPERTY,SITE_ICON_PROPERTY,ADD_TIME_PROPERTY};

  private final DateConverter dateConverter;

  public WebHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder's Date converter to be a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebHistory> getModelClass() {
    return WebHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`WebHistory`";
  }

  @Override
  public final void updateAutoIncrement(WebHistory model, Number id) {
    // Writes the generated key back after an insert; intValue keeps only the low 32 bits, so
    // 4294967297 becomes 1.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WebHistory model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<WebHistory> createSingleModelSaver() {
    // This saver depends on the two auto-increment methods above to read and assign the id.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final void bindToContentValues(ContentValues values, WebHistory model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebHistory model) {
    values.put("`siteUrl`", model.getSiteUrl());
    values.put("`siteName`", model.getSiteName());
    values.put("`siteIcon`", model.getSiteIcon());
    // A null addTime is written as NULL without calling the converter.
    values.put("`addTime`", model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebHistory model, int start) {
    // Slot numbers are offset by start: 0 fills slots 1 to 4 of getInsertStatementQuery, and 1,
    // from bindToStatement, fills slots 2 to 5 of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getSiteUrl());
    statement.bindStringOrNull(2 + start, model.getSiteName());
    statement.bindStringOrNull(3 + start, model.getSiteIcon());
    statement.bindNumberOrNull(4 + start, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebHistory model) {
    // the id takes the first slot, the remaining columns follow it
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebHistory model) {
    // The first five slots match the SET list of getUpdateStatementQuery, rewriting id with its
    // own value.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getSiteUrl());
    statement.bindStringOrNull(3, model.getSiteName());
    statement.bindStringOrNull(4, model.getSiteIcon());
    statement.bindNumberOrNull(5, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
    // The sixth slot is the WHERE id, so the update is limited to this model's row.
    statement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebHistory model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // SQLite assigns id on insert, and addTime stores the number the converter produces.
    return "CREATE TABLE IF NOT EXISTS `WebHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebHistory model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    int index_AddTime = cursor.getColumnIndex("addTime");
    // An index of -1 means the cursor lacks the column, and together with a NULL check this avoids
    // reading a long that is not there.
    if (index_AddTime != -1 && !cursor.isNull(index_AddTime)) {
        model.setAddTime(dateConverter.getModelValue((Long) cursor.getLong(index_AddTime)));
    } else {
        // The time is set even in this case, so the model never keeps an earlier value after
        // loading.
        model.setAddTime(dateConverter.getModelValue((Long) null));
    }
  }

  @Override
  public final boolean exists(WebHistory model, DatabaseWrapper wrapper) {
    // Ids of 0 or below give false with no query; any other id is checked by counting matching
    // rows.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebHistory model) {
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
    return "INSERT INTO `WebHistory`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This form carries an explicit id and pairs with bindToStatement, while
    // getInsertStatementQuery lets SQLite pick it.
    return "INSERT INTO `WebHistory`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WebHistory` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebHistory` WHERE `id`=?";
  }

  @Override
  public final WebHistory newInstance() {
    return new WebHistory();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added only when missing, so quoted and unquoted names both match the cases
    // below.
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
        // Names outside these five columns throw rather than return null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
