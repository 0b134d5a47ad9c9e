/*
 * Describes one cover image of a drama: its size, its position in an ordering, a selection flag,
 * and full and thumbnail paths read from JSON. getThumbnailPath is the only method with logic, and
 * it falls back to the full path so callers still get an image path when the thumbnail is missing.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaCoverImageBean implements Serializable {

    @SerializedName("height")
    private int height;

    @SerializedName("id")
    private int id;

    @SerializedName("order")
    private int order;

    @SerializedName("path")
    private String path;

    @SerializedName("select")
    private boolean select;

    @SerializedName("thumbnailPath")
    private String thumbnailPath;

    @SerializedName("width")
    private int width;

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns thumbnailPath unless it is null or "", in which case it returns path; the result can
     * still be null when both are unset.
     */
    public String getThumbnailPath() {
        if (TextUtils.isEmpty(this.thumbnailPath)) {
            return path;
        }
        return this.thumbnailPath;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelect() {
        return select;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "DramaCoverImageBean{height=" + height + ", id=" + id + ", order=" + order + ", path='" + path + '\'' + ", select=" + select + ", thumbnailPath='" + thumbnailPath + '\'' + ", width=" + width + '}';
    }
}
