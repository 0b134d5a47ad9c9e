/*
 * Default content fragment for the lock screen: it supplies its layout to BaseFragment and accepts
 * every IScreenLockFragment callback without acting on it.
 */
package com.galvivo.third.screen_lock;

import com.galvivo.base.BaseFragment;
import com.galvivo.third.R;

public class ScreenLockFragment extends BaseFragment implements IScreenLockFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.screenlock_fragment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onHeaderVisibilityChanged(boolean isVisibility) {

    }

    @Override
    public void onTimeClicked() {

    }

    @Override
    public void onRefreshClicked() {

    }
}
