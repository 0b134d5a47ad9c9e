/*
 * A serializable descriptor of one pager page, holding a tab name, a position and an arbitrary
 * object.
 */
package com.galvivo.views.fragment;

import java.io.Serializable;

/**
 * Names one page of a pager: the title shown on its tab, its position or id, and the page's data.
 */
public class PagerTag implements Serializable {

    public String name;
    public int position;
    /**
     * Declared as Object, so serializing a tag succeeds only if this object is serializable too.
     */
    public Object obj;

    /**
     * The position also serves as the data, boxed as an Integer.
     */
    public PagerTag(String name, int position) {
        this.name = name;
        this.position = position;
        this.obj = position;
    }

    /**
     * position stays 0 with this constructor.
     */
    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public PagerTag(String name, int position, Object obj) {
        this.name = name;
        this.position = position;
        this.obj = obj;
    }
}
