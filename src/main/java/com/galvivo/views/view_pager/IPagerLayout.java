/*
 * Contract a page meets for PagerHostLayout: it gives its tag and view and receives a visibility
 * hint.
 */
package com.galvivo.views.view_pager;

import android.view.View;

import com.galvivo.views.fragment.PagerTag;

/**
 * A view page of a PagerHostLayout: the host shows getLayout(), titles it by its tag, and tells it
 * when it becomes the page in view.
 */
public interface IPagerLayout {
    PagerTag getLayoutTag();

    View getLayout();

    void setUserVisibleHint(boolean isVisibleToUser);
}
