/*
 * Holds a parsed list of room records: Gson fills data from the JSON key of the same name and
 * builds one DataBean per array element. Each DataBean exposes its fields through getters and
 * setters and implements Serializable, so a record can be stored or passed as a serialized object.
 * Gson writes the private fields directly by reflection, so the setters play no part in parsing
 * and only matter to code that builds or edits a record itself.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RespRoomWrapper {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list instead, so
     * check for null before iterating.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A long, like updateTime, so large numeric values are not truncated to int range.
         */
        @SerializedName("addTime")
        private long addTime;

        @SerializedName("cid")
        private int cid;

        @SerializedName("des")
        private String des;

        @SerializedName("ext")
        private String ext;

        @SerializedName("id")
        private int id;

        @SerializedName("imgBg")
        private String imgBg;

        @SerializedName("imgCover")
        private String imgCover;

        /**
         * The only floating-point field here; a missing key leaves it 0.0, as missing int fields
         * stay 0 and missing String fields stay null.
         */
        @SerializedName("income")
        private double income;

        @SerializedName("likeCount")
        private int likeCount;

        @SerializedName("name")
        private String name;

        @SerializedName("playCount")
        private int playCount;

        /**
         * An int whose values are defined by the server; a missing key reads as 0.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("tag")
        private String tag;

        @SerializedName("type")
        private int type;

        @SerializedName("uicon")
        private String uicon;

        @SerializedName("uid")
        private int uid;

        @SerializedName("uintro")
        private String uintro;

        @SerializedName("uname")
        private String uname;

        @SerializedName("updateTime")
        private long updateTime;

        @SerializedName("url1")
        private String url1;

        @SerializedName("url2")
        private String url2;

        @SerializedName("userCount")
        private int userCount;

        public long getAddTime() {
            return addTime;
        }

        public int getCid() {
            return cid;
        }

        public String getDes() {
            return des;
        }

        public String getExt() {
            return ext;
        }

        public int getId() {
            return id;
        }

        public String getImgBg() {
            return imgBg;
        }

        public String getImgCover() {
            return imgCover;
        }

        public double getIncome() {
            return income;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getName() {
            return name;
        }

        public int getPlayCount() {
            return playCount;
        }

        public int getStatus() {
            return status;
        }

        public String getTag() {
            return tag;
        }

        public int getType() {
            return type;
        }

        public String getUicon() {
            return uicon;
        }

        public int getUid() {
            return uid;
        }

        public String getUintro() {
            return uintro;
        }

        public String getUname() {
            return uname;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUrl1() {
            return url1;
        }

        public String getUrl2() {
            return url2;
        }

        public int getUserCount() {
            return userCount;
        }

        /**
         * Each setter overwrites one field with no checks, so a value set here replaces the parsed
         * one and is what Java serialization writes out.
         */
        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgBg(String imgBg) {
            this.imgBg = imgBg;
        }

        public void setImgCover(String imgCover) {
            this.imgCover = imgCover;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUintro(String uintro) {
            this.uintro = uintro;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrl1(String url1) {
            this.url1 = url1;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }
    }
}
