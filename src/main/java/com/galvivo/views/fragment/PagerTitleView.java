/*
 * Base class for one tab view in a title strip. The constructor inflates the subclass's layout
 * into this view and then calls initView. Both hooks run from the super constructor, so a
 * subclass's own field initializers have not run yet when getLayoutId and initView are called.
 * setPagerTag stores the tag before calling onSetPagerTag, so the hook can read pagerTag. The host
 * calls onPageSelected and onScrolling, and mixColors lets a subclass turn the scroll share into a
 * colour.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One tab of a PagerTitleScroller: inflates getLayoutId(), shows its PagerTag and follows the
 * pager's scroll (onScrolling: 1 selected .. 0 not selected).
 */
public abstract class PagerTitleView extends FrameLayout {

    /** Pixels per dp. */
    public static final int DP = Math.round(Resources.getSystem().getDisplayMetrics().density);

    /**
     * Shared with subclasses; set only through setPagerTag, so it stays null until the host
     * assigns a tag.
     */
    protected PagerTag pagerTag;
    /**
     * Opaque to this class; PagerHostLayout stores the IPagerLayout page this title stands for.
     */
    private Object pager;

    public PagerTitleView(Context context) {
        super(context);
        // The layout is inflated before initView, so initView can already look up the inflated
        // children.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void onSetPagerTag(PagerTag pagerTag);

    public abstract void onPageSelected(Boolean selected, PagerTag pagerTag);

    public void onScrolling(float percent) {
    }

    /**
     * Share of the title strip's width this tab takes; 0 keeps its own width.
     */
    public float getMeasureWidthPercent() {
        // Subclasses that want a fixed share return a fraction here.
        return 0;
    }

    public void setPagerTag(PagerTag pagerTag) {
        // The field is set first so that onSetPagerTag, and anything it calls, sees the new tag.
        this.pagerTag = pagerTag;
        onSetPagerTag(pagerTag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    public void setPager(Object pager) {
        this.pager = pager;
    }

    public Object getPager() {
        return pager;
    }

    /**
     * Blends two colours channel by channel; ratio is the weight of from: 1 gives from, 0 gives to
     * (the titles pass 1 - selection, so a selected title takes to). Plain RGB values (no alpha in
     * either) give an opaque colour.
     */
    public static int mixColors(int from, int to, float ratio) {
        // Example: mixColors(0x000000, 0xffffff, 0.25f). Both alphas are 0, so alpha becomes 0xff.
        // Red is 0 * 0.25 + 255 * 0.75 = 191.25, truncated to 191 (0xbf), and green and blue
        // match, giving 0xffbfbfbf.
        float inverse = 1 - ratio;
        // Each channel is truncated by the int cast, not rounded.
        int a = (int) (((from >>> 24) & 0xff) * ratio + ((to >>> 24) & 0xff) * inverse);
        int r = (int) (((from >> 16) & 0xff) * ratio + ((to >> 16) & 0xff) * inverse);
        int g = (int) (((from >> 8) & 0xff) * ratio + ((to >> 8) & 0xff) * inverse);
        int b = (int) ((from & 0xff) * ratio + (to & 0xff) * inverse);
        // Alpha is forced only when both inputs have zero alpha; if just one has zero alpha, it is
        // blended as a transparent colour.
        if ((from >>> 24) == 0 && (to >>> 24) == 0) {
            a = 0xff;
        }
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
