/*
 * Favorites response: a code and a list of DataBean entries, one per element of the JSON data
 * array. Each entry carries ids, a creation time, display strings, a rating pair and a nullable
 * cateType2 that its getter turns into 0.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespFavorites {

    @SerializedName("code")
    private int code;

    /**
     * Null when the response has no data key; an empty array gives an empty list instead.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("id")
        private int id;

        @SerializedName("vodId")
        private int vodId;

        /**
         * Held as a long so large numeric values are not cut down to int range.
         */
        @SerializedName("createTime")
        private long createTime;

        @SerializedName("vodName")
        private String vodName;

        @SerializedName("coverUrl")
        private String coverUrl;

        /**
         * A float, unlike the int starsCount beside it, so fractional values are kept.
         */
        @SerializedName("stars")
        private float stars;

        @SerializedName("starsCount")
        private int starsCount;

        @SerializedName("year")
        private int year;

        @SerializedName("area")
        private String area;

        @SerializedName("actor")
        private String actor;

        @SerializedName("type")
        private int type;

        /**
         * Boxed so a missing or null JSON value can be told apart from 0 at field level.
         */
        @SerializedName("cateType2")
        private Integer cateType2;

        public String getActor() {
            return actor;
        }

        public String getArea() {
            return area;
        }

        /**
         * Folds null into 0: absent cateType2 returns 0, and a parsed 5 returns 5, so callers
         * never unbox null.
         */
        public Integer getCateType2() {
            return cateType2 == null ? 0 : cateType2;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getVodId() {
            return vodId;
        }

        public String getVodName() {
            return vodName;
        }

        public int getId() {
            return id;
        }

        public float getStars() {
            return stars;
        }

        public int getStarsCount() {
            return starsCount;
        }

        public int getType() {
            return type;
        }

        public int getYear() {
            return year;
        }
    }
}
