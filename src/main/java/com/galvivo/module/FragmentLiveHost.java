/*
 * Hosts the live-room pager: the first page is a recommended home page, and each cached room
 * category adds one more page. The tab indicator is drawn as a bitmap. PagerIndexHelper computes
 * its bounds from the title scroller and calls back into onBoundsComputed to paint it. The view is
 * padded to clear the status bar and tab bar.
 */
package com.galvivo.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.TabHelper;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.live.FragmentLiveHome;
import com.galvivo.module.live.FragmentLivePager;
import com.galvivo.module.live.LiveTitleView;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.RoomCategoryHelper;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

public class FragmentLiveHost extends PagerHostFragment<LiveTitleView> implements ITabFragment, PagerIndexHelper.OnCovertCallback {

    private Bitmap indicatorBitmap;
    private Paint paint;
    private PagerIndexHelper indexHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_host;
    }


    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int currentItem, float currentTabWidth, int nextTabWidth) {
        // Nothing is drawn before initContent creates the helper. computeIndicatorBounds receives
        // this fragment as its callback.
        if (indexHelper != null) {
            indexHelper.setScroller(scroller, canvas, currentItem, currentTabWidth);
            indexHelper.computeIndicatorBounds(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorBitmap = BitmapUtils.fromResource(R.drawable.xml_index_tab_indicator);
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
                0, TabHelper.getTabBarHeight(getActivity()));
    }

    @Override
    protected void initContent() {
        List<IPagerFragment> pagers = new ArrayList<>();
        FragmentLiveHome fragmentLiveHome = new FragmentLiveHome();
        // The home page always takes index 0.
        fragmentLiveHome.setPagerTag(new PagerTag("推荐", 0));
        pagers.add(fragmentLiveHome);
        List<RespRoomCategory> data = RoomCategoryHelper.getInstance().getCachedCategories();
        // Without cached categories only the home page is shown.
        if (data != null) {
            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                // Incremented before use, so categories get indices 1 to n after the home page;
                // each page also carries its category id as a string.
                index++;
                FragmentLivePager fragment = new FragmentLivePager();
                fragment.setPagerTag(new PagerTag(data.get(i).getName(), index, String.valueOf(data.get(i).getId())));
                pagers.add(fragment);
            }
        }
        setPagers(pagers);
        // Created after setPagers; until then onIndexDraw draws no indicator.
        indexHelper = new PagerIndexHelper();
    }


    @Override
    public void onBoundsComputed(Canvas canvas, int left, int top, int width, int height) {
        // Created once on the first draw and reused for every later frame.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(com.galvivo.adv.R.color.colorRed));
            paint.setStrokeWidth(4 * density);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Moves left halfway toward width: left 100 and width 300 give 200.
        left = left + (width - left) / 2;
        if (indicatorBitmap != null) {
            // The bitmap is shifted 14 density units left and 18 up from that point, which is 42
            // and 54 pixels at density 3. Nothing is drawn until onViewCreated has loaded the
            // bitmap.
            canvas.drawBitmap(indicatorBitmap, left - 14 * density, top - 18 * density, paint);
        }
    }

    @Override
    public void onTabEvent(TabEvent action) {

    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
