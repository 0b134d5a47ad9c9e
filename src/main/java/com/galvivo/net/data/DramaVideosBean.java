/*
 * Describes one playable video of a drama, an episode from a given source, with JSON-mapped media
 * details plus four client-side fields for resume position, download state, selection and
 * playability. equals and hashCode use the raw dramaId, path and sourceCn, while compareTo orders
 * only by episode, so two videos can compare as 0 without being equal. Several getters replace
 * missing values: getPath and getTitleOld yield "", and getSourceCn falls back to getSource, which
 * falls back to a fixed label.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DramaVideosBean implements Comparable<DramaVideosBean>, Serializable, Cloneable {

    @SerializedName("dramaId")
    private int dramaId;
    @SerializedName("episode")
    private int episode;
    @SerializedName("format")
    private String format;
    @SerializedName("fps")
    private int fps;
    @SerializedName("frame")
    private int frame;
    @SerializedName("height")
    private int height;
    @SerializedName("isVip")
    private boolean isVip;
    @SerializedName("season")
    private int season;
    @SerializedName("size")
    private long size;
    @SerializedName("source")
    private String source;
    @SerializedName("sourceCn")
    private String sourceCn;
    @SerializedName("time")
    private long time;
    @SerializedName("title")
    private String title;
    @SerializedName("titleOld")
    private String titleOld;
    @SerializedName("type")
    private int type;
    @SerializedName("width")
    private int width;
    /**
     * Starts as "", but a parsed null or setPath(null) can still store null; getPath hides that,
     * while equals and hashCode see the raw value.
     */
    @SerializedName("path")
    private String path = "";

    /**
     * curTime, hasDownload, isSelected and playable have no JSON name and are changed through
     * setters. playable starts true, so a new video counts as playable until setPlayable(false).
     */
    private int curTime;
    private boolean hasDownload = false;
    private boolean isSelected;
    private boolean playable = true;

    /**
     * This is a shallow copy from Object.clone(), so the String fields are shared with the
     * original. Object.clone() requires the class to implement Cloneable, and this class declares
     * it.
     */
    @Override
    @NonNull
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a DramaVideosBean, even with the same fields.
        if (obj == null || DramaVideosBean.class != obj.getClass()) {
            return false;
        }
        final DramaVideosBean that = (DramaVideosBean) obj;
        // Compares the raw path and sourceCn fields, not getPath or getSourceCn. A null path and
        // an empty path therefore differ, and a null sourceCn does not match the source it falls
        // back to. This is the same set of values that hashCode hashes.
        return this.dramaId == that.dramaId
                && Objects.equals(this.path, that.path)
                && Objects.equals(this.sourceCn, that.sourceCn);
    }

    public int getCurTime() {
        return curTime;
    }

    public int getDramaId() {
        return dramaId;
    }

    public int getEpisode() {
        return episode;
    }

    public String getFormat() {
        return format;
    }

    public int getFps() {
        return fps;
    }

    public int getFrame() {
        return frame;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        // Returns "" for both null and empty, so callers never get null here.
        if (TextUtils.isEmpty(this.path)) {
            return "";
        }
        return this.path;
    }

    public int getSeason() {
        return season;
    }

    /**
     * A compact string with the titles, path, sources and episode position, leaving out the media
     * details and client state that toString includes.
     */
    public String getShortInfo() {
        return "DramaVideosBean{title='" + this.title + '\'' + ", titleOld='" + this.titleOld + '\'' + ", path='" + this.path + '\'' + ", source='" + this.source + '\'' + ", sourceCn='" + this.sourceCn + '\'' + ", season=" + this.season + ", episode=" + this.episode + ", dramaId=" + this.dramaId + '}';
    }

    public long getSize() {
        return size;
    }

    public String getSource() {
        // The fixed label is used when source is null or "", so this getter never returns an empty
        // value.
        if (TextUtils.isEmpty(this.source)) {
            return "高清";
        }
        return this.source;
    }

    /**
     * Falls back in order: sourceCn, else source, else the fixed label. For example, a null
     * sourceCn with source "abc" gives "abc".
     */
    public String getSourceCn() {
        if (TextUtils.isEmpty(this.sourceCn)) {
            return getSource();
        }
        return this.sourceCn;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOld() {
        // Only null is replaced; an empty titleOld is returned as is, unlike getPath, which also
        // treats "" as missing.
        if (this.titleOld == null) {
            return "";
        }
        return this.titleOld;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The hash is built from dramaId, raw path and raw sourceCn.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.dramaId, this.path, this.sourceCn);
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceCn(String sourceCn) {
        this.sourceCn = sourceCn;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleOld(String titleOld) {
        this.titleOld = titleOld;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "DramaVideosBean{title='" + this.title + '\'' + ", titleOld='" + this.titleOld + '\'' + ", path='" + this.path + '\'' + ", size=" + this.size + ", time=" + this.time + ", fps=" + this.fps + ", height=" + this.height + ", width=" + this.width + ", frame=" + this.frame + ", format='" + this.format + '\'' + ", type=" + this.type + ", source='" + this.source + '\'' + ", sourceCn='" + this.sourceCn + '\'' + ", season=" + this.season + ", episode=" + this.episode + ", isVip=" + this.isVip + ", dramaId=" + this.dramaId + ", curTime=" + this.curTime + ", playable=" + this.playable + ", isSelected=" + this.isSelected + ", hasDownload=" + this.hasDownload + '}';
    }

    /**
     * Orders by episode number. Two equal episodes compare as equal.
     */
    @Override
    public int compareTo(@NonNull DramaVideosBean dramaVideosBean) {
        // Integer.compare avoids the overflow that subtracting two episode numbers could cause,
        // for example with Integer.MIN_VALUE and 1.
        return Integer.compare(getEpisode(), dramaVideosBean.getEpisode());
    }
}
