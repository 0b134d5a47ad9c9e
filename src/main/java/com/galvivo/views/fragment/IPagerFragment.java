/*
 * Lets a pager page store and return its identifying PagerTag.
 */
package com.galvivo.views.fragment;

public interface IPagerFragment {
    void setPagerTag(PagerTag pagerTag);

    PagerTag getPagerTag();
}
