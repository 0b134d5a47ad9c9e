/*
 * A read-only model of one download task. Every field is private with a getter and no setter or
 * constructor, so values can arrive only through reflection, such as a JSON parser, and are 0 or
 * null otherwise. dramaJson and extraJson keep their data as raw JSON text for the reader to
 * parse.
 */
package com.galvivo.plugin.thunder;

/**
 * One magnet / torrent download task.
 */
public class ThunderTaskModel {

    private String url;
    private String name;
    private String localPath;
    private String thumbnail;
    private String dramaJson;
    private String extraJson;
    private int videoId;
    private int status;
    private int btInfoState;
    private int errorCode;
    private long totalSize;
    /**
     * Before reading progress as downloadedSize / totalSize, check that totalSize is not 0.
     */
    private long downloadedSize;
    private long speed;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDramaJson() {
        return dramaJson;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }

    public int getBtInfoState() {
        return btInfoState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getSpeed() {
        return speed;
    }
}
