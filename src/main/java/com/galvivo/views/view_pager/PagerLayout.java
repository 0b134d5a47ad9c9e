/*
 * Base page view that is its own page: getLayout returns this view, and the visibility hint is
 * ignored here. The constructor inflates the subclass layout and then calls initView, both from
 * inside the super constructor, so subclass fields are not yet initialized when they run.
 * PagerHostLayout reads the tag to build titles and to find pages by name, so setPagerTag must be
 * called before the page is handed to the host.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.views.fragment.PagerTag;

/**
 * A plain view page: inflates getLayoutId() into itself, hands the root to initView and keeps
 * the tag it is given.
 */
public abstract class PagerLayout extends FrameLayout implements IPagerLayout {
    protected PagerTag pagerTag;
    /**
     * Pixels per dp, rounded to an int, for subclasses to scale sizes.
     */
    protected int dp;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = Math.round(getResources().getDisplayMetrics().density);
        // With attach set to true, inflate returns the root, so rootView is this view itself.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(rootView);
    }

    public abstract int getLayoutId();

    protected abstract void initView(View rootView);

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getLayoutTag() {
        // Null until setPagerTag is called.
        return pagerTag;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
}
