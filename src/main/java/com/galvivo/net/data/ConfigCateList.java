/*
 * Deserializes a JSON array of category entries straight into a list, since the class itself
 * extends ArrayList of CateBean. Each CateBean carries layout numbers, a name, an id and an order,
 * banner and section lists, and many show flags stored as ints. The boolean getters turn each flag
 * true only when it equals exactly 1, so 0, 2 or an absent key all read as false. CateBean is
 * Serializable, and Java serialization of an entry with banners or sections also needs those
 * element types to be serializable.
 */
package com.galvivo.net.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds no members; the list keeps the order of the JSON array, and displayOrder is only a field
 * here, not applied to that order.
 */
public class ConfigCateList extends ArrayList<ConfigCateList.CateBean> {


    public static class CateBean implements Serializable {
        @SerializedName("columnCount")
        private int columnCount;

        @SerializedName("defaultDecadeDisplay")
        private int defaultDecadeDisplay;

        @SerializedName("coverAlignment")
        private String coverAlignment;

        @SerializedName("name")
        private String name;

        @SerializedName("displayOrder")
        private int displayOrder;

        @SerializedName("id")
        private int id;

        @SerializedName("mode")
        private int mode;

        @SerializedName("showCategory")
        private int showCategory;

        @SerializedName("showRemarks")
        private int showRemarks;

        @SerializedName("showRegion")
        private int showRegion;

        @SerializedName("showState")
        private int showState;

        @SerializedName("showVersion")
        private int showVersion;


        @SerializedName("showDecade")
        private int showDecade;

        @SerializedName("showDirector")
        private int showDirector;

        @SerializedName("showStar")
        private int showStar;

        @SerializedName("showYear")
        private int showYear;

        @SerializedName("showRating")
        private int showRating;

        @SerializedName("showLanguage")
        private int showLanguage;


        @SerializedName("state")
        private int state;

        @SerializedName("typeId")
        private int typeId;

        @SerializedName("footerListText")
        private String footerListText;

        @SerializedName("carousels")
        private ArrayList<ConfigIndexCarousel.ListBean> bannerList;
        /**
         * Starts at 1, so isHorBannerStyle reads true until a showType other than 1 replaces it.
         */
        @SerializedName("showType")
        private int bannerShowType = 1;


        @SerializedName("sections")
        private ArrayList<SectionsCardInfo> sections;

        @SerializedName("moreText")
        private String moreText;


        /**
         * Has no SerializedName, so Gson matches it by the field name color; setColor can also set
         * it from code.
         */
        private String color;


        public String getCoverAlignment() {
            return coverAlignment;
        }



        /**
         * Any showType other than 1, such as 0 or 2, selects the non-horizontal case.
         */
        public boolean isHorBannerStyle() {
            return bannerShowType == 1;
        }

        public ArrayList<ConfigIndexCarousel.ListBean> getBannerList() {
            return bannerList;
        }

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public int getId() {
            return id;
        }

        public int getMode() {
            return mode;
        }

        public boolean showCategory() {
            return showCategory == 1;
        }

        public boolean showRegion() {
            return showRegion == 1;
        }

        public boolean showState() {
            return showState == 1;
        }

        public boolean showVersion() {
            return showVersion == 1;
        }

        public boolean showLanguage() {
            return showLanguage == 1;
        }

        public boolean showDecade() {
            return showDecade == 1;
        }

        public boolean defaultDecadeDisplay() {
            return defaultDecadeDisplay == 1;
        }

        public boolean showDirector() {
            return showDirector == 1;
        }

        public boolean showStar() {
            return showStar == 1;
        }

        public boolean showYear() {
            return showYear == 1;
        }

        public boolean showRating() {
            return showRating == 1;
        }


        public boolean showRemarks() {
            return showRemarks == 1;
        }

        /**
         * Reads state, not a field named enable: state 1 means enabled, anything else disabled.
         */
        public boolean enable() {
            return state == 1;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getFooterListText() {
            // A null or empty footerListText falls back to a built-in Chinese label, so the result
            // is never null or empty.
            return TextUtils.isEmpty(footerListText)?"加载更多":footerListText;
        }

        public ArrayList<SectionsCardInfo> getSections() {
            return sections;
        }

        public String getMoreText() {
            return moreText;
        }

        public int getColumnCount() {
            return columnCount;
        }

        /**
         * Setters for color, id and name let code build or relabel entries after parsing.
         */
        public void setColor(String color) {
            this.color = color;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
