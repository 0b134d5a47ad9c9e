/*
 * Holds one row of the `VideoFollow` table as a plain bean, and VideoFollow_Table reads and writes
 * each field through these getters and setters. It extends BaseModel, so it picks up DBFlow's
 * persistence calls, which go through that adapter. `id` is the auto-increment key, which the
 * adapter fills after insert. updateTime is stored as a number through a DateConverter, and isEnd
 * as 1 or 0.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class VideoFollow extends BaseModel
{
    /**
     * Stays 0 until an insert assigns it; the adapter's exists check treats 0 or less as not yet
     * saved.
     */
    private int id;
    private int currTime;
    private int totalTime;
    /**
     * A null value is kept and stored as SQL NULL.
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
    private String videoJson;
    private String videoExt;
    /**
     * The spelling must match the column `videoAcotrs` and the adapter's property of the same
     * name.
     */
    private String videoAcotrs;
    private String remark;
    /**
     * Read and written through isEnd() and setEnd(), not a getIsEnd or setIsEnd pair.
     */
    private boolean isEnd;

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getRemark()
    {
        return this.remark;
    }

    public void setVideoDramaId(int videoDramaId)
    {
        this.videoDramaId = videoDramaId;
    }

    public String getVideoAcotrs()
    {
        return videoAcotrs;
    }

    public void setVideoSession(int videoSession)
    {
        this.videoSession = videoSession;
    }

    public void setVideoId(String videoId)
    {
        this.videoId = videoId;
    }

    public void setVideoJson(String videoJson)
    {
        this.videoJson = videoJson;
    }

    public int getId()
    {
        return id;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public void setVideoName(String videoName)
    {
        this.videoName = videoName;
    }

    public String getVideoId()
    {
        return videoId;
    }

    public String getVideoJson()
    {
        return videoJson;
    }

    public String getVideoName()
    {
        return videoName;
    }

    public int getVideoPart()
    {
        return videoPart;
    }

    public int getVideoSession()
    {
        return videoSession;
    }

    public int getVideoType()
    {
        return videoType;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public boolean isEnd()
    {
        return isEnd;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    /**
     * The adapter calls this with false when the stored column is NULL or missing.
     */
    public void setEnd(boolean isEnd)
    {
        this.isEnd = isEnd;
    }

    public void setVideoAcotrs(String videoAcotrs)
    {
        this.videoAcotrs = videoAcotrs;
    }

    public int getTotalTime()
    {
        return totalTime;
    }

    public void setVideoPart(int videoPart)
    {
        this.videoPart = videoPart;
    }

    public String getVideoCover()
    {
        return videoCover;
    }

    public void setVideoType(int videoType)
    {
        this.videoType = videoType;
    }

    public int getVideoDramaId()
    {
        return videoDramaId;
    }

    public String getVideoExt()
    {
        return videoExt;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl = videoUrl;
    }

    public int getCurrTime()
    {
        return currTime;
    }

    public void setTotalTime(int totalTime)
    {
        this.totalTime = totalTime;
    }

    public void setVideoCover(String videoCover)
    {
        this.videoCover = videoCover;
    }

    public void setVideoDetail(String videoDetail)
    {
        this.videoDetail = videoDetail;
    }

    public void setVideoExt(String videoExt)
    {
        this.videoExt = videoExt;
    }

    public String getVideoDetail()
    {
        return videoDetail;
    }

    /**
     * Like the other int fields, this defaults to 0 and is stored as 0 when it is never set.
     */
    public void setCurrTime(int currTime)
    {
        this.currTime = currTime;
    }
}
