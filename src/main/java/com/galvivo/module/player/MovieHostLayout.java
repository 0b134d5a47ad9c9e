package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galvivo.adv.R;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.MovieTitleView;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.List;

/**
 * Tab strip host whose second title view carries an integer offset in its pager tag, and whose
 * indicator is drawn as a short red horizontal line just above the strip's bottom.
 */
public class MovieHostLayout  extends PagerHostLayout<MovieTitleView> implements PagerIndexHelper.OnCovertCallback {
    private Paint paint;
    private PagerIndexHelper indexHelper;

    public MovieHostLayout(Context context) {
        super(context);
    }

    public MovieHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBoundsComputed(Canvas canvas, int left, int top, int right, int bottom) {
        // Paint and unitPx are built once on first draw, so later frames reuse them; unitPx is one
        // dp in pixels.
        if(paint == null) {
            unitPx = DensityUtil.dp2px(1.0F);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(unitPx * 2);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // dw is two dp; with unitPx = 3 px, dw = 6, so the line starts 24 px right of left and
        // runs 18 px across, 21 px above the strip's bottom (the helper passes the strip's height
        // as both top and bottom, so the line is flat).
        int dw = 2 * unitPx;
        canvas.drawLine(left + dw*4, top - dw*3.5f, left + dw*3 + dw*4, bottom - dw*3.5f, paint);
    }

    @Override
    public void onPagerDraw(final PagerTitleScroller sc, final Canvas canvas, int position, float percent, int offset) {
        // The base scroller draws first; the helper then recomputes indicator bounds, which calls
        // back into onBoundsComputed.
        super.onPagerDraw(sc, canvas, position, percent, offset);
        if (indexHelper != null) {
            indexHelper.setScroller(sc, canvas, position, percent);
            indexHelper.computeIndicatorBounds(this);
        }
    }

    /**
     * Only acts when there are at least two tabs; the offset is stored in the second tab's pager
     * tag.
     */
    public void setTabIndex(int offset) {
        List<MovieTitleView> views = titleViews;
        if(views != null && views.size() > 1) {
            PagerTag tag = titleViews.get(1).getPagerTag();
            tag.obj = offset;
            titleViews.get(1).setPagerTag(tag);
        }
    }

    @Override
    protected void initIndexHelper() {
        indexHelper = new PagerIndexHelper();
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.movie_host_layout;
    }

    /**
     * Assumes setTabIndex already stored an Integer in the second tab's tag; a null obj would fail
     * on unboxing.
     */
    public void incrementTabIndex() {
        List<MovieTitleView> views = titleViews;
        if(views != null && views.size() > 1) {
            PagerTag tag = titleViews.get(1).getPagerTag();
            Integer current = (Integer) tag.obj;
            current += 1;
            tag.obj = current;
            titleViews.get(1).setPagerTag(tag);
        }
    }
}
