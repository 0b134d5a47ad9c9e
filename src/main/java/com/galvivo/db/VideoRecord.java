/*
 * Holds one playback record as a plain DBFlow model, with one field for each column that
 * VideoRecord_Table creates, binds and reads back through the getters and setters here. Saving,
 * updating and deleting come from BaseModel, which passes the object to that adapter. The adapter
 * fills id after an insert, so a new record is saved with id left at 0.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/*
 *
 *  VideoRecord播放记录表
 *
 */

public class VideoRecord extends BaseModel {

    /**
     * Primary key, autoincremented by the table. It stays 0 until an insert sets it through setId,
     * and the adapter's exists() treats a value of 0 or less as not yet stored.
     */
    private int id;

    /**
     * Stored in an INTEGER column with bindLong. A NULL or missing column is read back as 0 by
     * getIntOrDefault, the same as for the other int fields.
     */
    private int currTime;

    private int totalTime;

    /**
     * Persisted as the long produced by the database's DateConverter. A null Date is written as
     * SQL NULL and read back as null.
     */
    private Date updateTime;

    private String videoId;

    private int videoDramaId;

    private String videoUrl;

    private String videoName;

    private int videoType;

    private int videoSession;

    private int videoPart;

    private String videoCover;

    private String videoDetail;

    /**
     * Kept as raw TEXT; nothing here or in the adapter parses it.
     */
    private String videoJson;

    private String videoExt;

    /**
     * The field and column keep the spelling videoAcotrs, while the accessors are named
     * getVideoActors and setVideoActors. The adapter's column strings use the field spelling, so
     * renaming the field means changing those strings too.
     */
    private String videoAcotrs;

    private String sourceCn;

    public int getCurrTime() {
        return currTime;
    }

    /**
     * Writes the videoAcotrs field, which loadFromCursor fills from the column of that name.
     */
    public void setVideoActors(String videoAcotrs) {
        this.videoAcotrs = videoAcotrs;
    }

    public void setVideoDramaId(int videoDramaId) {
        this.videoDramaId = videoDramaId;
    }

    public String getVideoActors() {
        return videoAcotrs;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public int getId() {
        return id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The text is for logging only. updateTime prints through Date.toString rather than as the
     * stored long, and string fields are wrapped in single quotes, so a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "VideoRecord{" +
                "id=" + id +
                ", currTime=" + currTime +
                ", totalTime=" + totalTime +
                ", updateTime=" + updateTime +
                ", videoId='" + videoId + '\'' +
                ", videoDramaId=" + videoDramaId +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoName='" + videoName + '\'' +
                ", videoType=" + videoType +
                ", videoSession=" + videoSession +
                ", videoPart=" + videoPart +
                ", videoCover='" + videoCover + '\'' +
                ", videoDetail='" + videoDetail + '\'' +
                ", videoJson='" + videoJson + '\'' +
                ", videoExt='" + videoExt + '\'' +
                ", videoAcotrs='" + videoAcotrs + '\'' +
                '}';
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoDramaId() {
        return videoDramaId;
    }

    public String getVideoExt() {
        return videoExt;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setSourceCn(String sourceCn) {
        this.sourceCn = sourceCn;
    }

    public String getSourceCn() {
        return sourceCn;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void setVideoExt(String videoExt) {
        this.videoExt = videoExt;
    }
    public String getVideoDetail() {
        return videoDetail;
    }
}
