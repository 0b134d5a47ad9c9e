/*
 * Feeds a ViewPager from a list of pages that must also be Fragments. Each page is added under a
 * tag built from the container id and position, and stays in the FragmentManager between swipes.
 * Adds, attaches and detaches from one update pass go into a single transaction, which
 * finishUpdate commits. setPrimaryItem moves menu visibility and the user-visible hint to the page
 * being shown.
 */
package com.galvivo.views.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * The open transaction for the current update pass; it is null between passes.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    private List<IPagerFragment> pagers = new ArrayList<>();
    /**
     * When false, pages that leave the window stay attached, and pages found by tag are not
     * reattached.
     */
    public boolean detachAttachEnabled = true;

    public PagerFragmentAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setPagers(List<IPagerFragment> pagerFragments){
        this.pagers = pagerFragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (detachAttachEnabled) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            // Detaching keeps the fragment and its state in the manager, so instantiateItem can
            // reattach it by tag.
            currentTransaction.detach((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Runs the committed operations now, so added fragments can be found by tag at once.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    public Fragment getItem(int position){
        // Each pager must be a Fragment; any other IPagerFragment fails the cast.
        return (Fragment)pagers.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        // Tags depend only on position, so after setPagers a position whose tag already exists
        // reuses the fragment there, not the new list's entry. Example: container id 7 and
        // position 2 give android:switcher:7:2.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            if (detachAttachEnabled) {
                currentTransaction.attach(fragment);
            }
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment,makeFragmentName(container.getId(), itemId));
        }
        // Pages other than the primary one start with menus hidden and the visible hint off, until
        // setPrimaryItem picks them.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (((Fragment)object).getView() == view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        Fragment fragment = (Fragment)object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;

        }
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public long getItemId(int position) {
        return position;
    }
}
