/*
 * Keeps one root view per fragment instance: onCreateView inflates only the first time and returns
 * the same view afterwards. onViewCreated calls initView and initViews each time, so setup may run
 * again on views it has already set up. Hide and show from a tab host become onFragmentShown and
 * onFragmentHidden.
 */
package com.galvivo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's fragments: inflates getLayoutId() and calls the subclass's view setup
 * (initView / initViews) once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected float displayDensity;
    protected int dpUnit;
    private View contentView;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        displayDensity = getResources().getDisplayMetrics().density;
        // Rounded density used for dp-to-pixel sums; for example, 2.625 gives 3.
        dpUnit = Math.round(displayDensity);
        // The root view is kept and handed back when the view is created again (a pager's
        // detached page): subclasses keep parts of it, as FragmentRegularTag its header.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both hooks run, initView first, every time a view is handed out, including the kept
        // root.
        initView();
        initViews();
    }

    /**
     * A tab host hides and shows its fragments; the subclass hears of it here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only hide and show calls reach this point, not lifecycle pauses.
            onFragmentHidden();
        } else {
            onFragmentShown();
        }
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    /**
     * Brings the fragment's own data up to date; subclasses add their part.
     */
    public void refreshData() {
    }

    /**
     * getContentView, getRootView and getLayoutView all return the same root, which is null before
     * the first onCreateView.
     */
    public View getContentView() {
        return contentView;
    }

    public View getRootView() {
        return contentView;
    }

    public View getLayoutView() {
        return contentView;
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    /**
     * Headers sent with the fragment's own requests.
     */
    public Map<String, String> getCommonHeaders() {
        // Returns a new, empty, mutable map on each call, so callers may add to it without
        // affecting other callers.
        return new HashMap<>();
    }
}
