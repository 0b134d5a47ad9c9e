/*
 * Holds a user response that Gson fills from JSON, split into four nested sections (detail,
 * points, messages and account) that are reached through read-only getters. Each field is bound to
 * its JSON key by @SerializedName, so a Java name can differ from its key, as userMessage reads
 * "userMsg". Of the nested classes, only PointResultBean has setters, so its level and point can
 * be changed after parsing. BirdCountHelper compares that level with each configured roleType to
 * choose daily quotas.
 */
package com.galvivo.user.net;

import com.google.gson.annotations.SerializedName;

public class UserResp {
    @SerializedName("userDetail")
    private UserDetailBean userDetail;
    @SerializedName("pointResult")
    private PointResultBean pointResult;
    @SerializedName("userMsg")
    private UserMessageBean userMessage;
    @SerializedName("user")
    private UserBean user;

    public PointResultBean getPointResult() {
        return pointResult;
    }

    public UserBean getUser() {
        return user;
    }

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public UserMessageBean getUserMessage() {
        return userMessage;
    }


    /**
     * Point standing of the user. The level is matched against the configured user levels, and
     * point is a double so fractional balances survive parsing.
     */
    public static class PointResultBean {

        @SerializedName("level")
        private int level;
        @SerializedName("point")
        private double point;

        public int getLevel() {
            return level;
        }

        public double getPoint() {
            return point;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPoint(double point) {
            this.point = point;
        }

    }

    public static class UserDetailBean {
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("inviteCode")
        private String inviteCode;

        public String getAvatar() {
            return avatar;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }

    public static class UserMessageBean {
        @SerializedName("replyCount")
        private int replyCount = 0;

        public int getReplyCount() {
            return replyCount;
        }
    }

    public static class UserVipBean {
    }

    public static class UserBean {
        /**
         * Any field whose key is absent from the JSON stays null, or 0 for id.
         */
        @SerializedName("token")
        private String token;
        @SerializedName("id")
        private int id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("username")
        private String username;
        /**
         * Mapped from the JSON key "ex2", not "extra".
         */
        @SerializedName("ex2")
        private String extra;

        public String getExtra() {
            return extra;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }
    }
}
