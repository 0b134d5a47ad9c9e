/*
 * Keeps the local playback history and keeps it in step with the server. Local reads and writes
 * are DBFlow queries on VideoRecord keyed by drama id, run on an AsyncTask, the shared thread pool
 * or the caller's thread. saveRecord also stores the drama's JSON in MMKV under its id, and
 * getRecord attaches that JSON to the loaded record. A local save is followed by a push to the
 * server, fetched remote records are merged in through upsertRecord, and a remote deletion is
 * followed by local deletion of the same ids.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoRecordService {
    /**
     * Receives a page of records from loadRecords in onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    public interface OnLoadListener {
        void onLoaded(List<VideoRecord> videoRecords);
    }

    public static void loadRecords(final int page, final int pageSize, final OnLoadListener listener) {
        new AsyncTask<Void, Void, List<VideoRecord>>() {
            @Override
            protected List<VideoRecord> doInBackground(Void... params) {
                // Page is zero-based: page 2 with pageSize 20 skips 40 rows and returns up to the
                // next 20, ordered by update time.
                return SQLite.select().from(VideoRecord.class).offset(page * pageSize).limit(pageSize).orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias())).queryList();
            }

            @Override
            protected void onPostExecute(List<VideoRecord> videoRecords) {
                super.onPostExecute(videoRecords);
                listener.onLoaded(videoRecords);
            }
        }.execute();
    }

    /**
     * Reports whether the requested deletions succeeded; deleteRecords and deleteRemoteRecords
     * each form this flag differently.
     */
    public interface OnDeleteListener {
        void onDeleted(boolean status);
    }

    /**
     * Posts one record to the server only when a user is logged in; otherwise it returns without
     * calling onHttpListener. The caller's listener hears only of responses with code 200, or of
     * errors passed to handleError.
     */
    private static void syncRecord(final String userName, VideoRecord videoRecord, OnHttpListener onHttpListener) {
        if (!UserProvider.getInstance().isLogin()) {
            return;
        }
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("username", userName);
        jsonMap.put("currTime", videoRecord.getCurrTime());
        // The update time is sent as text in this pattern, the same one fetchRemoteRecords parses
        // back, using the device's default time zone.
        jsonMap.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(videoRecord.getUpdateTime()));
        jsonMap.put("videoId", videoRecord.getVideoId());
        jsonMap.put("videoDramaId", videoRecord.getVideoDramaId());
        jsonMap.put("videoUrl", videoRecord.getVideoUrl());
        jsonMap.put("videoName", videoRecord.getVideoName());
        jsonMap.put("videoType", videoRecord.getVideoType());
        jsonMap.put("videoSession", videoRecord.getVideoSession());
        jsonMap.put("videoPart", videoRecord.getVideoPart());
        jsonMap.put("videoCover", videoRecord.getVideoCover());
        Log.d("VideoRecord_TAG", "req sync history param, username = " + userName +
                ", cur time = " + videoRecord.getCurrTime() +
                ", update time = " + videoRecord.getUpdateTime() +
                ", video id = " + videoRecord.getVideoId() +
                ", video param id = " + videoRecord.getVideoDramaId() +
                ", video url = " + videoRecord.getVideoUrl() +
                ", video name = " + videoRecord.getVideoName() +
                ", video type = " + videoRecord.getVideoType() +
                ", session= " + videoRecord.getVideoSession() +
                ", video part = " + videoRecord.getVideoPart() +
                ", video cover= " + videoRecord.getVideoCover());
        BaseApiService.getInstance().syncVideoRecord(NetHelper.jsonBody(jsonMap)).compose(RxTransformer.ioMain).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onData(BaseResult<Object> baseResult) throws Throwable {
                // A non-200 code becomes a BaseException carrying the server message, instead of
                // reaching the caller's onData.
                if (baseResult.getCode() != 200) {
                    Log.d("VideoRecord_TAG", "sync record fail msg  = " + baseResult.getMsg());
                    throw new BaseException(baseResult.getMsg());
                } else {
                    Log.d("VideoRecord_TAG", "sync record success data  = " + baseResult);
                    if (onHttpListener != null) onHttpListener.onData(baseResult);
                }
            }

            @Override
            public boolean handleError(Throwable throwable) {
                // With no listener, the error is reported as not handled.
                return onHttpListener != null && onHttpListener.handleError(throwable);
            }
        });
    }

    /**
     * Deletes the local record for each drama id in selectList on a background thread, and reports
     * the result on the main thread.
     */
    public static void deleteRecords(final ArrayList<Integer> selectList, final OnDeleteListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isAllSuccess = true;
                for (int i = 0; i < selectList.size(); i++) {
                    VideoRecord videoRecord = SQLite.select().from(VideoRecord.class).where(VideoRecord_Table.videoDramaId.eq(selectList.get(i))).querySingle();
                    // An id with no stored record is skipped and does not count as a failure, so
                    // an empty list or ids that are all missing yield true.
                    if (videoRecord == null) continue;
                    boolean isSuccess = videoRecord.delete();
                    // Once one delete fails the flag stays false, but the remaining deletes still
                    // run.
                    if (isAllSuccess) isAllSuccess = isSuccess;
                }
                return isAllSuccess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                listener.onDeleted(result);
            }
        }.execute();
    }

    /**
     * Replaces the drama's local record with one for the given path and position, away from the
     * calling thread, then posts an event and sends the record to the server.
     */
    public static void saveRecord(final DramaBean drama, final String path, final float currentTime, final float duration) {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                VideoRecord existedRecord = SQLite.select().from(VideoRecord.class).where(VideoRecord_Table.videoDramaId.eq(drama.getId())).querySingle();
                if (existedRecord != null) existedRecord.delete();

                VideoRecord videoRecord = new VideoRecord();
                // Positions are truncated to whole units, for example 95.7 becomes 95.
                videoRecord.setCurrTime((int) currentTime);
                videoRecord.setTotalTime((int) duration);
                videoRecord.setUpdateTime(new Date());
                videoRecord.setVideoDetail(drama.getBrief());
                videoRecord.setVideoId(path);
                videoRecord.setVideoDramaId(drama.getId());
                videoRecord.setVideoName(drama.getName());
                videoRecord.setVideoType(drama.getType());
                if (drama.getCoverImage() != null)
                    videoRecord.setVideoCover(drama.getCoverImage().getThumbnailPath());
                // When no episode matches the path, the URL, part, season and source fields are
                // left unset.
                DramaVideosBean videoBean = findVideoByPath(drama.getVideos(), path);
                if (videoBean != null) {
                    videoRecord.setVideoUrl(videoBean.getPath());
                    videoRecord.setVideoPart(videoBean.getEpisode());
                    videoRecord.setVideoSession(videoBean.getSeason());
                    videoRecord.setSourceCn(videoBean.getSourceCn());
                }
                //全局存储片源信息
                MMKVTools.getInstance().putString(String.valueOf(drama.getId()), GsonHelper.getInstance().toJson(drama));
                // The row is saved before the event is posted, so code reacting to the event finds
                // the new record in the table.
                videoRecord.save();
                EventBus.getDefault().post(new UserEvent(6));
                //同步播放记录到后台
                syncRecord(
                        UserProvider.getInstance().getUsername(),
                        videoRecord,
                        new OnHttpListener() {
                            // This listener ignores the result, so a successful sync has no local
                            // effect.
                            @Override
                            public void onData(Object o) throws Throwable {

                            }
                        }
                );

            }
        });
    }

    /**
     * Merges one record into the local table by drama id, on the caller's thread. An existing row
     * is updated in place with the fields copied below, so fields not copied, such as total time,
     * detail and source, keep their stored values. Otherwise the given record is inserted as it
     * is.
     */
    public static void upsertRecord(VideoRecord insertRecord) {
        VideoRecord existedRecord = SQLite.select().from(VideoRecord.class).where(VideoRecord_Table.videoDramaId.eq(insertRecord.getVideoDramaId())).querySingle();
        if (existedRecord != null) {
            existedRecord.setCurrTime(insertRecord.getCurrTime());
            existedRecord.setUpdateTime(insertRecord.getUpdateTime());
            existedRecord.setVideoId(insertRecord.getVideoId());
            existedRecord.setVideoDramaId(insertRecord.getVideoDramaId());
            existedRecord.setVideoUrl(insertRecord.getVideoUrl());
            existedRecord.setVideoName(insertRecord.getVideoName());
            existedRecord.setVideoType(insertRecord.getVideoType());
            existedRecord.setVideoSession(insertRecord.getVideoSession());
            existedRecord.setVideoPart(insertRecord.getVideoPart());
            existedRecord.setVideoCover(insertRecord.getVideoCover());
            existedRecord.save();
            Log.d("VideoRecord_TAG", "Update video record success.");
        } else {
            insertRecord.save();
            Log.d("VideoRecord_TAG", "Save a new video record success.");
        }
    }

    /**
     * Returns the first record for the drama in update-time order, or null. It attaches the drama
     * JSON saved by saveRecord, or an empty string when none was stored.
     */
    public static VideoRecord getRecord(final int dramaId) {
        VideoRecord videoRecord = SQLite
                .select()
                .from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(dramaId))
                .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()))
                .querySingle();
        if (videoRecord != null) {
            String videoJson = MMKVTools.getInstance().getString(String.valueOf(dramaId), "");
            videoRecord.setVideoJson(videoJson);
        }
        return videoRecord;
    }

    public static int getCurrTime(final int dramaId, final String videoId) {
        VideoRecord videoRecord = SQLite
                .select()
                .from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(dramaId))
                .and(VideoRecord_Table.videoId.eq(videoId))
                .querySingle();
        // -1 marks that no record exists for this drama and video, which keeps it distinct from a
        // saved position of 0.
        return videoRecord == null ? -1 : videoRecord.getCurrTime();
    }

    /**
     * Downloads the user's remote history and merges each entry into the local table with
     * upsertRecord on the thread pool. It then hands the raw result to onHttpListener through
     * UIHandlerUtils.
     */
    public static void fetchRemoteRecords(final String userName, OnHttpListener onHttpListener) {
        Map<String, String> fetchMap = new HashMap<>();
        fetchMap.put("username", userName);
        Log.d("VideoRecord_TAG", "req remote history param, username = " + userName);
        BaseApiService.getInstance().getVideoRecords(fetchMap).compose(RxTransformer.ioMain).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onData(BaseResult<Object> baseResult) throws Throwable {

                ThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (baseResult.getCode() == 200) {
                                Log.d("VideoRecord_TAG", "get remote record success data  = " + baseResult.getData());
                                // Gson reads untyped JSON objects as LinkedTreeMap and every JSON
                                // number as Double, which is why the values below are cast and
                                // converted with intValue.
                                ArrayList<LinkedTreeMap> videoJsonArrayList = (ArrayList<LinkedTreeMap>) baseResult.getData();
                                for (int i = 0; i < videoJsonArrayList.size(); i++) {
                                    LinkedTreeMap jsonObject = videoJsonArrayList.get(i);
                                    VideoRecord videoRecord = new VideoRecord();
                                    videoRecord.setCurrTime(((Double) jsonObject.get("currTime")).intValue());
                                    // Expects the same pattern that syncRecord sends; text that
                                    // does not parse throws and ends the loop.
                                    videoRecord.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) jsonObject.get("updateTime")));
                                    videoRecord.setVideoId((String) jsonObject.get("videoId"));
                                    videoRecord.setVideoDramaId(((Double) jsonObject.get("videoDramaId")).intValue());
                                    videoRecord.setVideoUrl((String) jsonObject.get("videoUrl"));
                                    videoRecord.setVideoName((String) jsonObject.get("videoName"));
                                    videoRecord.setVideoType(((Double) jsonObject.get("videoType")).intValue());
                                    videoRecord.setVideoSession(((Double) jsonObject.get("videoSession")).intValue());
                                    videoRecord.setVideoPart(((Double) jsonObject.get("videoPart")).intValue());
                                    videoRecord.setVideoCover((String) jsonObject.get("videoCover"));
                                    Log.w("VideoRecord_TAG", " parse video record  = " + videoRecord);
                                    // Entries merged before a failing entry stay in the table.
                                    upsertRecord(videoRecord);
                                }
                            } else {
                                Log.d("VideoRecord_TAG", "get remote record fail msg  = " + baseResult.getMsg());
                            }
                            // Also reached for non-200 codes, so the listener receives every
                            // response delivered to onData, whatever its code.
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (onHttpListener != null) onHttpListener.onData(baseResult);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            // Any cast, parse or null failure ends up here, and the listener is
                            // then not called at all.
                            Log.d("VideoRecord_TAG", "get remote record fail msg  = " + baseResult.getMsg());
                        }
                    }
                });

            }

            @Override
            public boolean handleError(Throwable throwable) {
                return onHttpListener != null && onHttpListener.handleError(throwable);
            }
        });
    }

    /**
     * Asks the server to delete the given drama ids for the user and, on code 200, deletes the
     * same ids locally. Nothing is sent and the listener is not called when the user name or the
     * list is empty.
     */
    public static void deleteRemoteRecords(final String userName, final ArrayList<Integer> selectList, final OnDeleteListener listener) {
        if (TextUtils.isEmpty(userName) || selectList.isEmpty()) return;
        Map<String, String> deleteMap = new HashMap<>();
        deleteMap.put("username", userName);
        //拼接需要删除的videoDramaId
        if (selectList.size() == 1) {
            deleteMap.put("videoDramaIds", "" + selectList.get(0));
        } else {
            StringBuilder builder = new StringBuilder();
            // Joins the ids with commas, for example [3, 7, 9] gives 3,7,9; the single-id branch
            // above produces the same text this loop would.
            for (int i = 0, len = selectList.size(); i < len; i++) {
                builder.append(selectList.get(i));
                if (i != len - 1) {
                    builder.append(",");
                }
            }
            deleteMap.put("videoDramaIds", builder.toString());
        }
        BaseApiService.getInstance().deleteVideoRecords(deleteMap).compose(RxTransformer.ioMain).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onData(BaseResult<Object> baseResult) throws Throwable {

                boolean s = false;
                if (baseResult != null && baseResult.getCode() == 200) {
                    s = true;
                }
                final boolean status = s;
                try {
                    if (status) {
                        deleteRecords(selectList, new OnDeleteListener() {
                            @Override
                            public void onDeleted(boolean status) {
                                // Reports true whatever the local delete returned, once the server
                                // has answered with 200.
                                notifyDeleted(true);
                            }
                        });
                    } else {
                        notifyDeleted(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDeleted(status);
                }
            }

            @Override
            public boolean handleError(Throwable throwable) {
                // Network errors are not handled here, and the listener is not notified of them.
                return false;
            }

            // Delivers status through UIHandlerUtils and catches any exception the listener
            // throws.
            private void notifyDeleted(final boolean status) {
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null) listener.onDeleted(status);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Scans the list in order and returns the first video whose path equals path, or null. videos
     * and each entry's path must be non-null, or a NullPointerException is thrown.
     */
    static DramaVideosBean findVideoByPath(List<DramaVideosBean> videos, String path) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getPath().equals(path)) return videos.get(i);
        }
        return null;
    }
}
