/*
 * Holds the data for one home tab: its page type, type id, raw config object and main color, which
 * stays -1 (opaque white as ARGB) until set. The one-argument constructor sets typeId to -1.
 */
package com.galvivo.module.home;

import java.io.Serializable;

public class HomePageData implements Serializable {
    public int mainColor = -1;
    public int pageType;
    public int typeId;
    public Object data;
    public static int PAGE_TYPE_NORMAL = 2;
    public static int PAGE_TYPE_CATEGORY = 1;
    public static int PAGE_TYPE_TOPIC = -1;
    public HomePageData(int pageType, int typId) {
        this.pageType = pageType;
        this.typeId = typId;
    }
    public HomePageData(int pageType) {
        this(pageType, -1);
    }
}
