/*
 * Describes one drama title as parsed from JSON: its metadata, a cover image, lists of playable
 * videos and downloads, and the current user's likes and favorites. Two fields have no JSON name
 * and are filled on the client: favoriteAddTime through its setter, and videoSourceData through
 * parseVideoSource or parseVideoTree, which group the videos list by source. The config field
 * stays a raw JSON string until getConfigDrama parses it on demand. clone makes an independent
 * copy by a JSON round trip.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.GsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DramaBean implements Serializable {
    @SerializedName("actor")
    private String actor;
    @SerializedName("area")
    private String area;
    @SerializedName("cateType1")
    private int cateType1;
    @SerializedName("cateType2")
    private int cateType2;
    /**
     * Raw JSON text, not an object; getConfigDrama parses it again each time it is called.
     */
    @SerializedName("config")
    private String config;
    @SerializedName("coverImage")
    private DramaCoverImageBean coverImage;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("director")
    private String director;
    /**
     * Has the same element type as videos but is a separate list; parseVideoSource and
     * parseVideoTree read only videos.
     */
    @SerializedName("downloads")
    private List<DramaVideosBean> downloads;
    @SerializedName("favoriteId")
    private int favoriteId;
    @SerializedName("id")
    private int id;
    @SerializedName("intro")
    private String intro;
    @SerializedName("isEnd")
    private boolean isEnd;
    @SerializedName("isHot")
    private boolean isHot;
    @SerializedName("isSeason")
    private boolean isSeason;
    @SerializedName("isSerial")
    private boolean isSerial;
    /**
     * The JSON key is vip, while DramaVideosBean reads its own flag from isVip, so the two
     * payloads differ here.
     */
    @SerializedName("vip")
    private boolean isVip;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("like")
    private int like;
    @SerializedName("name")
    private String name;
    @SerializedName("remark")
    private String remark;
    @SerializedName("stars")
    private float stars;
    @SerializedName("starsCount")
    private int starsCount;
    @SerializedName("tag")
    private String tag;
    @SerializedName("type")
    private int type;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("vodPubdate")
    private String vodPubdate;
    @SerializedName("year")
    private int year;

    /**
     * Read from the JSON key favorite, not userFavorite.
     */
    @SerializedName("favorite")
    private List<DramaUserFavoriteBean> userFavorite;
    @SerializedName("userLikes")
    private List<DramaUserLikesBean> userLikes;
    @SerializedName("videos")
    private List<DramaVideosBean> videos;

    /**
     * Has no JSON name and only setFavoriteAddTime sets it, so it stays 0 after parsing unless the
     * caller fills it.
     */
    private long favoriteAddTime;
    /**
     * A derived cache built from videos; it is null until one of the parse methods runs, and
     * setVideos does not refresh it.
     */
    private ArrayList<VideoSourceData> videoSourceData;
    /**
     * Starts as an empty string, so getBrief returns "" rather than null when the parsed data
     * lacks brief and no setter has replaced it.
     */
    @SerializedName("brief")
    private String brief = "";

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getBrief() {
        return brief;
    }

    public int getCateType1() {
        return cateType1;
    }

    public int getCateType2() {
        return cateType2;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Parses config into a new ConfigDrama on every call with no caching, so repeated calls each
     * cost a parse and return distinct objects.
     */
    public ConfigDrama getConfigDrama() {
        // TextUtils.isEmpty covers both null and "", so a drama without config yields null without
        // any parse attempt.
        if (TextUtils.isEmpty(this.config)) {
            return null;
        }

        try {
            GsonHelper gson = GsonHelper.getInstance();
            return gson.fromJson(this.config, ConfigDrama.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public DramaCoverImageBean getCoverImage() {
        return coverImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDirector() {
        return director;
    }

    public List<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public long getFavoriteAddTime() {
        return favoriteAddTime;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public float getStars() {
        return stars;
    }

    public int getStarsCount() {
        return starsCount;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<DramaUserFavoriteBean> getUserFavorite() {
        return userFavorite;
    }

    public List<DramaUserLikesBean> getUserLikes() {
        return userLikes;
    }

    public ArrayList<VideoSourceData> getVideoSourceData() {
        return videoSourceData;
    }

    public List<DramaVideosBean> getVideos() {
        return videos;
    }

    public String getVodPubdate() {
        return vodPubdate;
    }

    public int getYear() {
        return year;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isSeason() {
        return isSeason;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Rebuilds videoSourceData from the current videos list through
     * BirdFormatUtils.groupVideosBySource with false. Call it after videos is set, and again after
     * any setVideos, or getVideoSourceData returns stale or null data.
     */
    public void parseVideoSource() {
        videoSourceData = BirdFormatUtils.groupVideosBySource(getVideos(), false);
    }

    public List<DramaVideosBean> parseVideoListForEpisode(String str) {
        return null;
    }

    /**
     * Makes the same call with the same arguments as parseVideoSource and overwrites the same
     * field, so either name gives the same result.
     */
    public void parseVideoTree() {
        videoSourceData = BirdFormatUtils.groupVideosBySource(getVideos(), false);
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCateType1(int cateType1) {
        this.cateType1 = cateType1;
    }

    public void setCateType2(int cateType2) {
        this.cateType2 = cateType2;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCoverImage(DramaCoverImageBean coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDownloads(List<DramaVideosBean> downloads) {
        this.downloads = downloads;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setFavoriteAddTime(long favoriteAddTime) {
        this.favoriteAddTime = favoriteAddTime;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * setHot and setIsHot both write isHot, so either may be used and the last call wins.
     */
    public void setIsHot(boolean hot) {
        isHot = hot;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSeason(boolean season) {
        this.isSeason = season;
    }

    public void setSerial(boolean serial) {
        this.isSerial = serial;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserFavorite(List<DramaUserFavoriteBean> userFavorite) {
        this.userFavorite = userFavorite;
    }

    public void setUserLikes(List<DramaUserLikesBean> userLikes) {
        this.userLikes = userLikes;
    }

    public void setVideos(List<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Prints every field, including the nested video, download, like and favorite lists, so
        // the output grows with the size of those lists.
        return "DramaBean{area='" + this.area + "', coverImage=" + this.coverImage + ", createTime=" + this.createTime + ", id=" + this.id + ", favoriteId=" + this.favoriteId + ", intro='" + this.intro + "', brief='" + this.brief + "', isHot=" + this.isHot + ", isSeason=" + this.isSeason + ", isSerial=" + this.isSerial + ", isVip=" + this.isVip + ", like=" + this.like + ", name='" + this.name + "', stars=" + this.stars + ", starsCount=" + this.starsCount + ", type=" + this.type + ", cateType1=" + this.cateType1 + ", cateType2=" + this.cateType2 + ", updateTime=" + this.vodPubdate + ", year=" + this.year + ", keyword='" + this.keyword + "', actor='" + this.actor + "', tag='" + this.tag + "', director='" + this.director + "', remark='" + this.remark + "', isEnd=" + this.isEnd + ", config='" + this.config + "', videos=" + this.videos + ", downloads=" + this.downloads + ", userLikes=" + this.userLikes + ", userFavorite=" + this.userFavorite + ", favoriteAddTime=" + this.favoriteAddTime + ", mVideoTree=" + this.videoSourceData + '}';
    }

    /**
     * Deep copy made by a JSON round trip. Only state that survives toJson/fromJson is copied.
     * Returns null if either step throws.
     */
    @Override
    public DramaBean clone() {
        try {
            GsonHelper gson = GsonHelper.getInstance();
            String json = gson.toJson(this);
            return gson.fromJson(json, DramaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
