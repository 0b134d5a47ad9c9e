/*
 * Describes one pager page by a fragment class and a PagerTag, and builds the fragment on demand
 * through the class's no-argument constructor.
 */
package com.galvivo.views.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PageData {
    public Class fragmentClass;
    public PagerTag pagerTag;

    public PageData(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Fragment createFragment(){
        try {
            // The class needs an accessible no-argument constructor; if reflection fails, the
            // stack trace is printed and null is returned.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            // IPagerFragment pages get the tag directly as well as through the arguments.
            if(fragment instanceof IPagerFragment){
                ((IPagerFragment)fragment).setPagerTag(pagerTag);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("page_tag", pagerTag);
            fragment.setArguments(bundle);
            return  fragment;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
