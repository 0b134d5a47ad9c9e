/*
 * Gson model shared by two replies with one element type: the list of feedback entries and the
 * replies of one entry. DataBean nests itself through replies, and setReplies lets a caller attach
 * replies fetched later to their entry.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The feedback list comes under "list"; the replies of one feedback come under "data".
 */
public class RespFeedback {

    /**
     * A reply without this key leaves the field null, so callers read the field that matches the
     * request they made.
     */
    @SerializedName("data")
    private List<DataBean> data;

    @SerializedName("list")
    private List<DataBean> list;

    public List<DataBean> getData() {
        return data;
    }

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        @SerializedName("id")
        private int id;

        @SerializedName("content")
        private String content;

        @SerializedName("category")
        private String category;

        /**
         * Long, so millisecond times do not overflow.
         */
        @SerializedName("createTime")
        private long createTime;

        /**
         * 1 means a reply exists and can be expanded.
         */
        @SerializedName("replyStatus")
        private int replyStatus;

        /**
         * Same type as the outer entries, so a reply can itself hold replies.
         */
        @SerializedName("replies")
        private List<DataBean> replies;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCategory() {
            return category;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getReplyStatus() {
            return replyStatus;
        }

        public List<DataBean> getReplies() {
            return replies;
        }

        /**
         * Replaces the whole list rather than appending to it; passing null clears it.
         */
        public void setReplies(List<DataBean> replies) {
            this.replies = replies;
        }
    }
}
