/*
 * Parsed model list with an enable flag and tags that each have a cover and a name. Each tag also
 * keeps a sort index and a selected flag, starting at 0 and false, with setters so code can change
 * them after parsing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigIndexModels{
    @SerializedName("enable")
    private boolean enable;

    @SerializedName("list")
    private List<TagListBean> tagList;


    public List<TagListBean> getTagList() {
        return tagList;
    }


    public boolean isEnable() {
        return enable;
    }


    public static class TagListBean {
        @SerializedName("cover")
        private String cover;

        @SerializedName("name")
        private String name;


        /**
         * Not annotated, so Gson would match JSON keys sortIndex and selected by field name; the
         * setters change them from code.
         */
        private int sortIndex = 0;
        private boolean selected = false;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }


        public int getSortIndex() {
            return sortIndex;
        }

        public void reserved(int cate) {
        }

        public boolean isSelected() {
            return selected;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
