/*
 * Builds and stores the playback record for one drama, replacing any record already kept for that
 * drama id. The fields drama, path, currentTime and duration must be set before run is called,
 * because run reads them directly. The record holds the whole drama as JSON, along with the
 * episode details found by matching path.
 */
package com.galvivo.db.service;

import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;

class RecordSaveRunnable implements Runnable {
    DramaBean drama;
    String path;
    float currentTime;
    float duration;

    @Override
    public void run() {
        // Deleting the row found for this drama before inserting makes the newest position the
        // drama's record.
        VideoRecord existedRecord = SQLite.select().from(VideoRecord.class).where(VideoRecord_Table.videoDramaId.eq(drama.getId())).querySingle();
        if (existedRecord != null) existedRecord.delete();
        VideoRecord videoRecord = new VideoRecord();
        // Float values are truncated, so 12.9 is stored as 12.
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
        DramaVideosBean videoBean = VideoRecordService.findVideoByPath(drama.getVideos(), path);
        if (videoBean != null) {
            videoRecord.setVideoUrl(videoBean.getPath());
            videoRecord.setVideoPart(videoBean.getEpisode());
            videoRecord.setVideoSession(videoBean.getSeason());
        }
        videoRecord.setVideoJson(GsonHelper.getInstance().toJson(drama));
        videoRecord.save();
    }


}
