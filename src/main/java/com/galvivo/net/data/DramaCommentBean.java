/*
 * Holds one comment on a movie as parsed from JSON: up, down, reply and report counters, the
 * posting user, and nested replies of the same class, so a comment tree is built recursively.
 * Every JSON-mapped field carries @Expose, while the three flag fields do not and are set only
 * through their setters. UserBean chooses a display name: the URL-decoded nickname when present,
 * else the username, with the middle of a mobile-like number masked.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

public class DramaCommentBean {

    @Expose
    @SerializedName("commentContent")
    private String commentContent;

    @Expose
    @SerializedName("commentDown")
    private int commentDown;

    @Expose
    @SerializedName("commentId")
    private int commentId;

    @Expose
    @SerializedName("commentReply")
    private int commentReply;

    /**
     * Each reply is itself a DramaCommentBean, so it may hold its own reply list.
     */
    @Expose
    @SerializedName("commentReplyList")
    private List<DramaCommentBean> commentReplyList;

    @Expose
    @SerializedName("commentReport")
    private int commentReport;

    @Expose
    @SerializedName("commentStatus")
    private int commentStatus;

    @Expose
    @SerializedName("commentUp")
    private int commentUp;
    private boolean flagOne;
    private boolean flagThree;
    private boolean flagTwo;

    /**
     * The JSON id is stored as recordId, separate from commentId.
     */
    @Expose
    @SerializedName("id")
    private int recordId;

    @Expose
    @SerializedName("movieId")
    private int movieId;

    @Expose
    @SerializedName("movieKey")
    private String movieKey;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    @Expose
    @SerializedName("user")
    private UserBean user;

    @Expose
    @SerializedName("userId")
    private int userId;

    public static class UserBean {
        @Expose
        @SerializedName("level")
        private int level;

        @Expose
        @SerializedName("nickname")
        private String nickName;

        @Expose
        @SerializedName("userDetail")
        private UserDetailBean userDetail;

        @Expose
        @SerializedName("username")
        private String userName;

        public static class UserDetailBean {
            @Expose
            @SerializedName("avatar")
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        public int getLevel() {
            return level;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Starts from userName and replaces it with the URL-decoded nickName when nickName is
         * non-empty. It then masks the result only if it matches the phone pattern: for example
         * 13800000000 becomes 138****0000, keeping the first three and last four digits. Any name
         * that does not match is returned untouched, and null is returned as null.
         */
        public String getDisplayName() {
            String welName = userName;
            if (!TextUtils.isEmpty(nickName)) {
                // URLDecoder.decode turns plus signs into spaces and %xx escapes into characters
                // using the platform default charset. It throws IllegalArgumentException on a
                // malformed escape, and this method does not catch it.
                welName = URLDecoder.decode(nickName);
            }
            // The null check must come before isPhoneNumber, whose matcher call cannot take null.
            if (welName == null || !isPhoneNumber(welName)) {
                return welName;
            }
            if (welName.length() == 11) {
                welName = welName.substring(0, 3) + "****" + welName.substring(welName.length() - 4, welName.length());
            }
            return welName;
        }

        /**
         * Compiles the pattern on every call. It accepts only 11 digits that begin with 13 and any
         * digit, 15 and any digit except 4, or 18 and any digit.
         */
        public boolean isPhoneNumber(String str) {
            return Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$").matcher(str).matches();
        }

        public UserDetailBean getUserDetail() {
            return userDetail;
        }

        public void setUserDetail(UserDetailBean userDetailBean) {
            userDetail = userDetailBean;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public void setCommentUp(int commentUp) {
        this.commentUp = commentUp;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getCommentUp() {
        return commentUp;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getMovieId() {
        return movieId;
    }

    public String getMovieKey() {
        return movieKey;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public UserBean getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setMovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCommentReply() {
        return commentReply;
    }

    public List<DramaCommentBean> getCommentReplyList() {
        return commentReplyList;
    }

    public int getCommentReport() {
        return commentReport;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentDown() {
        return commentDown;
    }

    public void setCommentReport(int commentReport) {
        this.commentReport = commentReport;
    }

    public void setCommentDown(int commentDown) {
        this.commentDown = commentDown;
    }

    public void setCommentReply(int commentReply) {
        this.commentReply = commentReply;
    }

    public void setCommentReplyList(List<DramaCommentBean> list) {
        commentReplyList = list;
    }

    public void setUser(UserBean userBean) {
        user = userBean;
    }
}
