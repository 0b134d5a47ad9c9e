/*
 * Maps VideoRecord objects to and from the `VideoRecord` SQLite table for DBFlow. Static Property
 * objects name each column for query building, and the SQL string methods give the CREATE, INSERT,
 * UPDATE and DELETE text. The bind methods fill each statement's placeholders from the model's
 * getters, and loadFromCursor goes the other way, setting each field from a cursor row. The Date
 * column goes through a DateConverter taken from the DatabaseHolder when the adapter is built.
 * Saving uses an AutoIncrementModelSaver, so an insert leaves id out and writes the generated key
 * back with updateAutoIncrement.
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

public final class VideoRecord_Table extends ModelAdapter<VideoRecord> {

  /**
   * Primary Key.
   */
  public static final Property<Integer> id = new Property<>(VideoRecord.class, "id");

  public static final Property<Integer> currTime = new Property<>(VideoRecord.class, "currTime");

  public static final Property<Integer> totalTime = new Property<>(VideoRecord.class, "totalTime");

  /**
   * A static property cannot reach the instance converter directly, so this getter looks the
   * adapter up in FlowManager at use time and returns its updateTimeConverter.
   */
  public static final TypeConvertedProperty<Long, java.util.Date> updateTime = new TypeConvertedProperty<Long, java.util.Date>(VideoRecord.class, "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(
            Class<?> table) {
          // The cast assumes the adapter registered for the given table is a VideoRecord_Table;
          // any other adapter type throws ClassCastException.
          return ((VideoRecord_Table)FlowManager.getInstanceAdapter(table)).
              updateTimeConverter;
        }
      });

  public static final Property<String> videoId = new Property<>(VideoRecord.class, "videoId");

  public static final Property<Integer> videoDramaId = new Property<>(VideoRecord.class, "videoDramaId");

  public static final Property<String> videoUrl = new Property<>(VideoRecord.class, "videoUrl");

  public static final Property<String> videoName = new Property<>(VideoRecord.class, "videoName");

  public static final Property<Integer> videoType = new Property<>(VideoRecord.class, "videoType");

  public static final Property<Integer> videoSession = new Property<>(VideoRecord.class, "videoSession");

  public static final Property<Integer> videoPart = new Property<>(VideoRecord.class, "videoPart");

  public static final Property<String> videoCover = new Property<>(VideoRecord.class, "videoCover");

  public static final Property<String> videoDetail = new Property<>(VideoRecord.class, "videoDetail");

  public static final Property<String> videoJson = new Property<>(VideoRecord.class, "videoJson");

  public static final Property<String> videoExt = new Property<>(VideoRecord.class, "videoExt");

  /**
   * Spelled as the model's field and column, not as its accessors, so queries must use
   * videoAcotrs.
   */
  public static final Property<String> videoAcotrs = new Property<>(VideoRecord.class, "videoAcotrs");

  public static final Property<String> sourceCn = new Property<>(VideoRecord.class, "sourceCn");

  /**
   * Shared by every bind method and by loadFromCursor, so Dates are written and read back with the
   * same conversion.
   */
  private final DateConverter updateTimeConverter;

  public VideoRecord_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Throws ClassCastException if the holder registered a converter for Date that is not a
    // DateConverter.
    updateTimeConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<VideoRecord> getModelClass() {
    return VideoRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoRecord`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both bare and quoted names match the cases. For example, "videoId"
    // becomes "`videoId`" and returns the videoId property, while an unknown name reaches the
    // default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`currTime`": {
        return currTime;
      }
      case "`totalTime`": {
        return totalTime;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`videoId`": {
        return videoId;
      }
      case "`videoDramaId`": {
        return videoDramaId;
      }
      case "`videoUrl`": {
        return videoUrl;
      }
      case "`videoName`": {
        return videoName;
      }
      case "`videoType`": {
        return videoType;
      }
      case "`videoSession`": {
        return videoSession;
      }
      case "`videoPart`": {
        return videoPart;
      }
      case "`videoCover`": {
        return videoCover;
      }
      case "`videoDetail`": {
        return videoDetail;
      }
      case "`videoJson`": {
        return videoJson;
      }
      case "`videoExt`": {
        return videoExt;
      }
      case "`videoAcotrs`": {
        return videoAcotrs;
      }
      case "`sourceCn`": {
        return sourceCn;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the key column that the AutoIncrementModelSaver fills after an insert.
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists id first, giving 17 placeholders. bindToStatement puts id at 1 and shifts every other
    // column by one through start = 1.
    return "INSERT INTO `VideoRecord`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`sourceCn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Every column except id is nullable. updateTime is an INTEGER because it holds the
    // converter's long, not a Date.
    return "CREATE TABLE IF NOT EXISTS `VideoRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT, `sourceCn` TEXT)";
  }

  /**
   * start offsets every index. With start 0 this fills the 16 placeholders of
   * getInsertStatementQuery, currTime at 1 through sourceCn at 16. With start 1 it fills positions
   * 2 to 17 of the compiled statement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      VideoRecord model, int start) {
    // Primitive ints are bound with bindLong and can never be NULL, so a field that was never set
    // is stored as 0.
    statement.bindLong(1 + start, model.getCurrTime());
    statement.bindLong(2 + start, model.getTotalTime());
    // A null Date is bound as SQL NULL, because the converter is called only for a non-null value.
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? updateTimeConverter.getDBValue
        (model.getUpdateTime()) : null);
    statement.bindStringOrNull(4 + start, model.getVideoId());
    statement.bindLong(5 + start, model.getVideoDramaId());
    statement.bindStringOrNull(6 + start, model.getVideoUrl());
    statement.bindStringOrNull(7 + start, model.getVideoName());
    statement.bindLong(8 + start, model.getVideoType());
    statement.bindLong(9 + start, model.getVideoSession());
    statement.bindLong(10 + start, model.getVideoPart());
    statement.bindStringOrNull(11 + start, model.getVideoCover());
    statement.bindStringOrNull(12 + start, model.getVideoDetail());
    statement.bindStringOrNull(13 + start, model.getVideoJson());
    statement.bindStringOrNull(14 + start, model.getVideoExt());
    // The value from getVideoActors goes into the videoAcotrs column at position 15 + start.
    statement.bindStringOrNull(15 + start, model.getVideoActors());
    statement.bindStringOrNull(16 + start, model.getSourceCn());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      VideoRecord model) {
    // Adds id and then reuses the insert values. bindToInsertValues leaves id out, which lets
    // SQLite generate it on insert.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      VideoRecord model) {
    contentValues.put("`currTime`", model.getCurrTime());
    contentValues.put("`totalTime`", model.getTotalTime());
    // A null Date puts a null value, which ContentValues stores as SQL NULL.
    contentValues.put("`updateTime`", model.getUpdateTime() != null ? updateTimeConverter.getDBValue(model.getUpdateTime()) : null);
    contentValues.put("`videoId`", model.getVideoId());
    contentValues.put("`videoDramaId`", model.getVideoDramaId());
    contentValues.put("`videoUrl`", model.getVideoUrl());
    contentValues.put("`videoName`", model.getVideoName());
    contentValues.put("`videoType`", model.getVideoType());
    contentValues.put("`videoSession`", model.getVideoSession());
    contentValues.put("`videoPart`", model.getVideoPart());
    contentValues.put("`videoCover`", model.getVideoCover());
    contentValues.put("`videoDetail`", model.getVideoDetail());
    contentValues.put("`videoJson`", model.getVideoJson());
    contentValues.put("`videoExt`", model.getVideoExt());
    contentValues.put("`videoAcotrs`", model.getVideoActors());
    contentValues.put("`sourceCn`", model.getSourceCn());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      VideoRecord model) {
    statement.bindLong(1, model.getId());
    // Passing 1 as start keeps positions in line with getCompiledStatementQuery, where position 1
    // is id.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      VideoRecord model) {
    // The update statement has 18 placeholders: id at 1 for SET `id`=?, the fields at 2 to 17, and
    // id again at 18 for the WHERE clause. Both values come from getId, so the row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getCurrTime());
    statement.bindLong(3, model.getTotalTime());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? updateTimeConverter.getDBValue
        (model.getUpdateTime()) : null);
    statement.bindStringOrNull(5, model.getVideoId());
    statement.bindLong(6, model.getVideoDramaId());
    statement.bindStringOrNull(7, model.getVideoUrl());
    statement.bindStringOrNull(8, model.getVideoName());
    statement.bindLong(9, model.getVideoType());
    statement.bindLong(10, model.getVideoSession());
    statement.bindLong(11, model.getVideoPart());
    statement.bindStringOrNull(12, model.getVideoCover());
    statement.bindStringOrNull(13, model.getVideoDetail());
    statement.bindStringOrNull(14, model.getVideoJson());
    statement.bindStringOrNull(15, model.getVideoExt());
    statement.bindStringOrNull(16, model.getVideoActors());
    statement.bindStringOrNull(17, model.getSourceCn());
    statement.bindLong(18, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      VideoRecord model) {
    // Fills the single placeholder of DELETE ... WHERE `id`=?.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void updateAutoIncrement(VideoRecord model, Number id) {
    // Narrows the generated key with intValue, so a key larger than Integer.MAX_VALUE would wrap
    // to a different int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(VideoRecord model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the static array itself, not a copy, so changing its elements affects every caller.
    return allColumnProperties;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      VideoRecord model) {
    // getIntOrDefault yields 0 when the column is missing from the cursor or holds NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCurrTime(cursor.getIntOrDefault("currTime"));
    model.setTotalTime(cursor.getIntOrDefault("totalTime"));

    // updateTime is read by hand because it needs the converter. A missing column (index -1) or a
    // NULL value passes null to the converter, which gives a null Date.
    int columnIndex2 = cursor.getColumnIndex("updateTime");
    if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
      model.setUpdateTime(updateTimeConverter.getModelValue(cursor.getLong(columnIndex2)));
    } else {
      model.setUpdateTime(updateTimeConverter.getModelValue(null));
    }

    // getStringOrDefault yields null when the column is missing or NULL.
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setVideoDramaId(cursor.getIntOrDefault("videoDramaId"));
    model.setVideoUrl(cursor.getStringOrDefault("videoUrl"));
    model.setVideoName(cursor.getStringOrDefault("videoName"));
    model.setVideoType(cursor.getIntOrDefault("videoType"));
    model.setVideoSession(cursor.getIntOrDefault("videoSession"));
    model.setVideoPart(cursor.getIntOrDefault("videoPart"));
    model.setVideoCover(cursor.getStringOrDefault("videoCover"));
    model.setVideoDetail(cursor.getStringOrDefault("videoDetail"));
    model.setVideoJson(cursor.getStringOrDefault("videoJson"));
    model.setVideoExt(cursor.getStringOrDefault("videoExt"));
    // The videoAcotrs column feeds setVideoActors, matching how the bind methods write it.
    model.setVideoActors(cursor.getStringOrDefault("videoAcotrs"));
    model.setSourceCn(cursor.getStringOrDefault("sourceCn"));
  }

  @Override
  public final boolean exists(VideoRecord model, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without a query, so the saver inserts a new row. For id 5,
    // it instead asks the database whether a row with `id` = 5 is present.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(VideoRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoRecord model) {
    // The key condition is the id column alone, equal to the model's id.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves id out, so SQLite assigns it. Its 16 placeholders are filled by bindToInsertStatement
    // with start 0.
    return "INSERT INTO `VideoRecord`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`sourceCn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `VideoRecord` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=?,`sourceCn`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoRecord` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<VideoRecord> createSingleModelSaver() {
    // This saver inserts with the statement that leaves id out, then passes the new row id to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final VideoRecord newInstance() {
    // Gives a blank model for loadFromCursor to fill.
    return new VideoRecord();
  }

  /**
   * Declared after every column property, so they are already set when the array is built; moved
   * above them, it would hold nulls. Its order matches the column order of the CREATE statement.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{ id, currTime, totalTime, updateTime, videoId, videoDramaId, videoUrl, videoName, videoType, videoSession, videoPart, videoCover, videoDetail, videoJson, videoExt, videoAcotrs, sourceCn};

}
