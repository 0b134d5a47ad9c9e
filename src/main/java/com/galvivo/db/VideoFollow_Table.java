/*
 * Maps VideoFollow objects to and from rows of the SQLite table `VideoFollow` for DBFlow, across
 * eighteen columns. Writes either fill ContentValues or bind placeholders in a fixed column order
 * that has to agree with the SQL strings at the end of the class. Reads copy cursor columns back
 * through the setters. updateTime converts between Date and INTEGER with a DateConverter from the
 * DatabaseHolder, and isEnd is stored as 1 or 0. The auto-increment `id` is the sole key for
 * exists, update and delete.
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

public final class VideoFollow_Table extends ModelAdapter<VideoFollow> {
  public static final Property<Integer> id = new Property<Integer>(VideoFollow.class, "id");

  public static final Property<Integer> currTime = new Property<Integer>(VideoFollow.class, "currTime");

  public static final Property<Integer> totalTime = new Property<Integer>(VideoFollow.class, "totalTime");

  /**
   * The converter is found through the registered adapter instance, so this static property uses
   * the same dateConverter as the bind methods.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(VideoFollow.class, "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((VideoFollow_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final Property<String> videoId = new Property<String>(VideoFollow.class, "videoId");

  public static final Property<Integer> videoDramaId = new Property<Integer>(VideoFollow.class, "videoDramaId");

  public static final Property<String> videoUrl = new Property<String>(VideoFollow.class, "videoUrl");

  public static final Property<String> videoName = new Property<String>(VideoFollow.class, "videoName");

  public static final Property<Integer> videoType = new Property<Integer>(VideoFollow.class, "videoType");

  public static final Property<Integer> videoSession = new Property<Integer>(VideoFollow.class, "videoSession");

  public static final Property<Integer> videoPart = new Property<Integer>(VideoFollow.class, "videoPart");

  public static final Property<String> videoCover = new Property<String>(VideoFollow.class, "videoCover");

  public static final Property<String> videoDetail = new Property<String>(VideoFollow.class, "videoDetail");

  public static final Property<String> videoJson = new Property<String>(VideoFollow.class, "videoJson");

  public static final Property<String> videoExt = new Property<String>(VideoFollow.class, "videoExt");

  public static final Property<String> videoAcotrs = new Property<String>(VideoFollow.class, "videoAcotrs");

  public static final Property<String> remark = new Property<String>(VideoFollow.class, "remark");

  public static final Property<Boolean> isEnd = new Property<Boolean>(VideoFollow.class, "isEnd");

  /**
   * Same order as the columns in getCreationQuery and the placeholders in
   * getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,currTime,totalTime,updateTime,videoId,videoDramaId,videoUrl,videoName,videoType,videoSession,videoPart,videoCover,videoDetail,videoJson,videoExt,videoAcotrs,remark,isEnd};

  /**
   * Taken from the holder in the constructor and used by every Date bind and by loadFromCursor.
   */
  private final DateConverter dateConverter;

  public VideoFollow_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast expects the holder to have registered a DateConverter for Date.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VideoFollow model) {
    // `id` is left out here so that SQLite's AUTOINCREMENT picks it; bindToContentValues adds it
    // when needed.
    values.put("`currTime`", model.getCurrTime());
    values.put("`totalTime`", model.getTotalTime());
    // A null Date becomes SQL NULL instead of being passed to the converter.
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    values.put("`videoId`", model.getVideoId());
    values.put("`videoDramaId`", model.getVideoDramaId());
    values.put("`videoUrl`", model.getVideoUrl());
    values.put("`videoName`", model.getVideoName());
    values.put("`videoType`", model.getVideoType());
    values.put("`videoSession`", model.getVideoSession());
    values.put("`videoPart`", model.getVideoPart());
    values.put("`videoCover`", model.getVideoCover());
    values.put("`videoDetail`", model.getVideoDetail());
    values.put("`videoJson`", model.getVideoJson());
    values.put("`videoExt`", model.getVideoExt());
    values.put("`videoAcotrs`", model.getVideoAcotrs());
    values.put("`remark`", model.getRemark());
    // The boolean is stored as the integer 1 or 0, because the column type is INTEGER.
    values.put("`isEnd`", model.isEnd()? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VideoFollow model) {
    // Fills the nineteen placeholders of getUpdateStatementQuery: slots 1 to 18 are the SET list
    // in column order, starting with `id`.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getCurrTime());
    statement.bindLong(3, model.getTotalTime());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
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
    statement.bindStringOrNull(16, model.getVideoAcotrs());
    statement.bindStringOrNull(17, model.getRemark());
    // true binds 1L and false binds 0L, the same encoding that bindToInsertValues uses.
    statement.bindLong(18, model.isEnd() ? 1L : 0L);
    // Slot 19 is the WHERE `id`=?; it gets the same id as slot 1, so the key never changes.
    statement.bindLong(19, model.getId());
  }

  @Override
  public final boolean exists(VideoFollow model, DatabaseWrapper wrapper) {
    // An id of 0 or less is reported as absent without querying; otherwise a count query on the
    // primary condition decides.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(VideoFollow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, VideoFollow model) {
    // `id` takes slot 1, and start 1 moves the other seventeen columns to slots 2 to 18 for the
    // compiled insert.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VideoFollow model,
      int start) {
    // Slot is the column's position plus start: with start 0, currTime is 1 and isEnd is 17
    // (insert query); with start 1 they are 2 and 18 (compiled query). Adding or reordering a
    // column means renumbering every later slot and both SQL strings.
    statement.bindLong(1 + start, model.getCurrTime());
    statement.bindLong(2 + start, model.getTotalTime());
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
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
    statement.bindStringOrNull(15 + start, model.getVideoAcotrs());
    statement.bindStringOrNull(16 + start, model.getRemark());
    statement.bindLong(17 + start, model.isEnd() ? 1L : 0L);
  }

  @Override
  public final void updateAutoIncrement(VideoFollow model, Number id) {
    // intValue narrows the row id handed back after insert, for example 7L becomes 7.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(VideoFollow model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Must name the same column that getCreationQuery declares AUTOINCREMENT.
    return "id";
  }

  @Override
  public final void bindToContentValues(ContentValues values, VideoFollow model) {
    // Adds `id` ahead of the seventeen insert columns, so the ContentValues then hold all eighteen
    // columns.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final VideoFollow newInstance() {
    return new VideoFollow();
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VideoFollow model) {
    // Fills the only placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final Class<VideoFollow> getModelClass() {
    return VideoFollow.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoFollow`";
  }

  @Override
  public final ModelSaver<VideoFollow> createSingleModelSaver() {
    // This saver relies on updateAutoIncrement and getAutoIncrementingId to move the key between
    // the row and the model.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoFollow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches on `id` alone, and exists uses it too.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoFollow model) {
    // Reads by column name, so the cursor's column order does not matter; missing or NULL values
    // take the cursor's defaults.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCurrTime(cursor.getIntOrDefault("currTime"));
    model.setTotalTime(cursor.getIntOrDefault("totalTime"));
    // An index of -1 means the cursor lacks the column; then, or when the value is NULL, null is
    // handed to the converter in place of a long.
    final int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    }
    else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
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
    model.setVideoAcotrs(cursor.getStringOrDefault("videoAcotrs"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    // Same missing-or-NULL check as updateTime; either case leaves isEnd false.
    final int index_isEnd = cursor.getColumnIndex("isEnd");
    if (index_isEnd != -1 && !cursor.isNull(index_isEnd)) {
      // Reads back the 1 or 0 written by the bind methods as a boolean.
      model.setEnd(cursor.getBoolean(index_isEnd));
    }
    else {
      model.setEnd(false);
    }
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when absent, so both "isEnd" and "`isEnd`" reach the `isEnd` case.
    final String columnName2 = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName2) {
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
      case "`remark`": {
        return remark;
      }
      case "`isEnd`": {
        return isEnd;
      }
      default: {
        // Names from other tables, or misspellings, end up here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCreationQuery() {
    // `IF NOT EXISTS` makes it harmless to run against an existing table; column order here sets
    // the order for the SQL strings and bind methods below.
    return "CREATE TABLE IF NOT EXISTS `VideoFollow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT, `remark` TEXT, `isEnd` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Seventeen placeholders with no `id`, filled by bindToInsertStatement at start 0.
    return "INSERT INTO `VideoFollow`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Nineteen placeholders: eighteen SET values and the WHERE id, filled by
    // bindToUpdateStatement.
    return "UPDATE `VideoFollow` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=?,`remark`=?,`isEnd`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes by key alone; bindToDeleteStatement supplies the id.
    return "DELETE FROM `VideoFollow` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eighteen placeholders with `id` given explicitly, filled by bindToStatement.
    return "INSERT INTO `VideoFollow`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
