/*
 * Holds one scrolling entry: the text that ScrollItemFlowView renders as HTML, plus an optional
 * extra object handed back on click.
 */
package com.galvivo.views.scroll_text;

/**
 * 滚动项数据模型
 */
public class ScrollItemFlowModel {
    public String text;
    public Object extra;

    public ScrollItemFlowModel(String title, Object extra) {
        this.text = title;
        this.extra = extra;
    }

    public ScrollItemFlowModel(String title) {
        this.text = title;
    }
}
