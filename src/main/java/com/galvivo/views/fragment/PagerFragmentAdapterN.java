/*
 * Works like PagerFragmentAdapter, but its pages are PageData factories. A fragment is created
 * only when its position is instantiated and no fragment already holds that position's tag. The
 * container id from the latest instantiateItem is kept, so getFragment can rebuild the tag outside
 * the adapter callbacks. One transaction gathers each pass's adds, attaches and detaches until
 * finishUpdate commits it.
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

public class PagerFragmentAdapterN extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    private List<PageData> pages = new ArrayList<>();
    public boolean detachAttachEnabled = true;
    /**
     * This is -1 until instantiateItem runs, so a getFragment call before then looks up a tag
     * containing -1.
     */
    private int containerId = -1;

    public PagerFragmentAdapterN(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setPages(List<PageData> pageDataList){
        this.pages = pageDataList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (detachAttachEnabled) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            // Detached fragments keep their state in the manager and are reattached by tag later.
            currentTransaction.detach((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Executes the commit now, so added fragments can be found by tag right away.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.containerId = container.getId();
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        // Do we already have this fragment?
        String name = getFragmentTag(itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            if (detachAttachEnabled) {
                currentTransaction.attach(fragment);
            }
        } else {
            // A new fragment comes from the page's factory and is added under the same tag that
            // getFragment later rebuilds.
            fragment = pages.get(position).createFragment();
            currentTransaction.add(container.getId(), fragment, getFragmentTag(itemId));
        }
        // Pages other than the primary one start with menus hidden and the visible hint off.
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
        // Switching pages turns the old page's menu and hint off before turning the new page's on.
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


    /**
     * Returns null when no fragment holds the tag, as for a position never instantiated. Example:
     * container id 7 and position 1 look up android:switcher:7:1.
     */
    public Fragment getFragment(int position) {
        String name = getFragmentTag(getItemId(position));
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        return fragment;
    }

    private String getFragmentTag(final long itemId) {
        return "android:switcher:" + containerId + ":" + itemId;
    }

    public long getItemId(int position) {
        return position;
    }
}
