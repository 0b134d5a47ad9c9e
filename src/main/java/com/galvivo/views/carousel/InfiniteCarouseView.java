/*
 * Wraps a ViewPager in a FrameLayout that also draws one dot per page. setData wraps the raw list
 * in CardItemData and installs a fresh pager adapter; in loop mode it jumps near the middle of a
 * long virtual range so the user can swipe both ways. A main-thread Runnable turns the page and
 * reposts itself. schedule cancels any pending turn and posts a new one only while autoplay is on,
 * the interval is positive, there are two or more items and the view is attached. The loop setting
 * is read when setData builds the adapter.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.core.CardItemData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pages made by an InfiniteCarouseAdapter: it can loop without end, turn pages by
 * itself every interval, show side pages smaller, and draw one dot per page.
 */
public class InfiniteCarouseView extends FrameLayout {

    /** Pager whose page turns take a fixed duration. */
    public static class CarouselViewPager extends ViewPager {

        public CarouselViewPager(Context context) {
            super(context);
        }

        /**
         * Replaces the pager's private scroller through reflection. The new scroller keeps the
         * pager's interpolator but forces every scroll, including the settle after a drag, to the
         * given duration in ms. If the fields are not found, nothing changes.
         */
        public void setScrollDuration(final int duration) {
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                field.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                    @Override
                    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                        super.startScroll(startX, startY, dx, dy, duration);
                    }
                });
            } catch (ReflectiveOperationException e) {
                // the pager keeps its own duration
            }
        }
    }

    /**
     * Virtual page count in loop mode; positions are mapped to items by modulo.
     */
    private static final int LOOP_PAGES = 10000;

    private final CarouselViewPager viewPager;
    /**
     * Bound to the main looper, so page turns run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<CardItemData> items = new ArrayList<>();
    private InfiniteCarouseAdapter carouseAdapter;
    private boolean autoPlay;
    private boolean loopEnabled;
    private boolean showIndicator = true;
    private long interval;
    private float pageScale = 1f;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // In loop mode next just grows; without loop mode, the page after the last one
                // wraps to page 0.
                int next = viewPager.getCurrentItem() + 1;
                if (!loopEnabled && next >= items.size()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            // Reposts itself through schedule, which also ends the chain once autoplay is off or
            // the view is detached.
            schedule();
        }
    };

    public InfiniteCarouseView(Context context) {
        this(context, null);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CarouselViewPager(context);
        // Lets the padding set by setPagePadding show neighbouring pages beside the centred one.
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws so the dots follow the selected page.
                invalidate();
            }
        });
        setWillNotDraw(false);
    }

    public CarouselViewPager getViewPager() {
        return viewPager;
    }

    public void setCarouseAdapter(InfiniteCarouseAdapter adapter) {
        this.carouseAdapter = adapter;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        invalidate();
    }

    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public void setPagePadding(int padding) {
        viewPager.setPadding(padding, 0, padding, 0);
    }

    /**
     * Side pages are drawn at this scale, the centred page at full size.
     */
    public void setPageScale(float scale) {
        this.pageScale = scale;
        // The pager measures position in page widths from the left padding, so with padding the
        // centred page sits at padding/clientWidth instead of 0. Example: width 400 and padding 40
        // give 40/320 = 0.125; a page at 0.125 gets offset 0 and scale 1, and a page at 1.125 gets
        // offset 1 and scale pageScale.
        viewPager.setPageTransformer(false, (page, position) -> {
            // Math.max(1, ...) avoids dividing by zero before the pager is measured, and capping
            // the offset at 1 keeps pages further out at pageScale.
            float offset = Math.min(1f, Math.abs(position - (float) viewPager.getPaddingLeft() / Math.max(1, viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight())));
            float s = 1f - (1f - pageScale) * offset;
            page.setScaleX(s);
            page.setScaleY(s);
        });
    }

    /**
     * Shows the items as pages; with autoplay on, the pages turn every interval ms (negative: never).
     */
    public void setData(List<?> data, long interval) {
        this.interval = interval;
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            // Each item is wrapped together with its index in the list, which the page views
            // receive as position.
            CardItemData item = new CardItemData(data.get(i));
            item.position = i;
            items.add(item);
        }
        // A new adapter drops all old pages and puts the pager back at position 0.
        viewPager.setAdapter(new CarouselPagerAdapter());
        if (loopEnabled && items.size() > 1) {
            int middle = LOOP_PAGES / 2;
            // Starts at a multiple of the item count near the middle, so the first item shows with
            // about 5000 pages of room each way: for 3 items, 5000 - 5000 % 3 = 4998, and 4998 % 3
            // = 0.
            viewPager.setCurrentItem(middle - middle % items.size(), false);
        }
        schedule();
        invalidate();
    }

    private void schedule() {
        handler.removeCallbacks(nextPage);
        // The attach check keeps a detached view from posting; onAttachedToWindow restarts the
        // chain.
        if (autoPlay && interval > 0 && items.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(nextPage, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is removed before super, so no page turn runs after detach.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No dots are drawn for fewer than two items.
        if (!showIndicator || items.size() < 2) {
            return;
        }
        // The radius is 3 dp and the spacing between dot centres is 12 dp, on a row centred
        // horizontally 12 dp above the bottom. At density 1, three items on a 300 px wide view put
        // the dots at x 138, 150 and 162.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        float startX = getWidth() / 2f - gap * (items.size() - 1) / 2f;
        // Modulo maps the virtual loop position to the item index.
        int current = viewPager.getCurrentItem() % items.size();
        for (int i = 0; i < items.size(); i++) {
            dotPaint.setColor(i == current ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(startX + i * gap, getHeight() - gap, radius, dotPaint);
        }
    }

    private class CarouselPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With one item or with loop off, the real count is used; with zero items no page is
            // ever created.
            return loopEnabled && items.size() > 1 ? LOOP_PAGES : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // position % size maps a virtual page to its item, so item 0 shows at 0, n, 2n and so
            // on.
            CardItemData item = items.get(position % items.size());
            // Each page gets a new view that destroyItem removes again; pages do not reuse views.
            View view = (View) carouseAdapter.createItemView(item);
            carouseAdapter.bindItemView(view, item);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
