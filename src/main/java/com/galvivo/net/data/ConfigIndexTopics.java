/*
 * Models a topic block: a title, a color, a style, a line limit and a list of topic entries. Each
 * entry has a name, a description, a cover, a style, a line limit, an open flag and a list value
 * kept as raw text. Both levels have setters, so instances can be built or adjusted in code as
 * well as parsed. There is no loader here.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable for Java serialization; writing it also writes each TopicListBean in topicList,
 * which therefore must be Serializable as well.
 */
public class ConfigIndexTopics implements Serializable {

    /**
     * Top-level line limit; each topic entry carries its own maxLines, and nothing here combines
     * the two.
     */
    @SerializedName("maxLines")
    private int maxLines;

    @SerializedName("topicColor")
    private String topicColor;

    /**
     * Null when the key is absent; the getter returns this same list reference, so changes made
     * through it alter this object.
     */
    @SerializedName("topicList")
    private List<TopicListBean> topicList;

    @SerializedName("topicName")
    private String topicName;

    @SerializedName("topicStyle")
    private int topicStyle;



    public int getMaxLines() {
        return maxLines;
    }


    public String getTopicColor() {
        return topicColor;
    }

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getTopicStyle() {
        return topicStyle;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }


    public void setTopicColor(String topicColor) {
        this.topicColor = topicColor;
    }

    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }


    public void setTopicStyle(int topicStyle) {
        this.topicStyle = topicStyle;
    }

    public static class TopicListBean implements Serializable {
        @SerializedName("maxLines")
        private int maxLines;

        @SerializedName("des")
        private String des;

        @SerializedName("name")
        private String name;

        @SerializedName("style")
        private int style;

        @SerializedName("cover")
        private String cover;

        /**
         * Kept as a String, not parsed into items here.
         */
        @SerializedName("list")
        private String list;

        /**
         * Booleans absent from the JSON read as false.
         */
        @SerializedName("open")
        private boolean open;


        public int getMaxLines() {
            return maxLines;
        }

        public String getCover() {
            return cover;
        }

        public String getDes() {
            return des;
        }

        public String getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public int getStyle() {
            return style;
        }

        public boolean isOpen() {
            return open;
        }


        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setList(String list) {
            this.list = list;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setStyle(int style) {
            this.style = style;
        }
    }
}
