/*
 * Shows a full-screen lock screen over the keyguard, with a header of time, date, battery and
 * refresh items, a pull-down drawer, and a content fragment. Almost all interaction goes through
 * EventBus. Taps, back presses, battery updates, header scroll changes and a one-second timer each
 * post a ScreenLockEvent. onScreenLockEvent then dispatches each event by type, on the main
 * thread, to the views or the fragment. onCreate registers on the bus before scheduling the timer.
 * onDestroy unregisters, cancels the timer and clears the static reference to the scrolling
 * behavior.
 */
package com.galvivo.third.screen_lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.views.ScreenLockBackgroundLayout;
import com.galvivo.third.screen_lock.views.ScreenLockBottomView;
import com.galvivo.third.screen_lock.views.ScreenLockCoordinatorLayout;
import com.galvivo.third.screen_lock.views.ScreenLockDrawerLayout;
import com.galvivo.third.screen_lock.views.ScreenLockItemBatteryView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;
import com.galvivo.third.screen_lock.views.ScreenLockItemMenuView;
import com.galvivo.third.screen_lock.views.ScreenLockItemRefreshView;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.ThemeUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLockActivity extends FragmentActivity implements View.OnClickListener, ScreenLockDrawerLayout.OnScrollerListener, IScreenLockFragment {

    protected ViewHolder views;
    /**
     * Set true in onCreate, and false again in both onPause and onDestroy.
     */
    public static boolean isScreenLockShowing = false;
    /**
     * One type 4 event instance, created in onCreate and reposted every second by tickTask; it
     * must exist before the timer is scheduled, because the task posts whatever this field holds.
     */
    public ScreenLockEvent tickEvent;

    /**
     * Runs on the Timer's background thread; the subscriber's ThreadMode.MAIN moves handling to
     * the UI thread, where the time and date views can be updated.
     */
    private TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            EventBus.getDefault().post(tickEvent);
        }
    };

    /**
     * Shows the window above the keyguard and lays content behind the status and navigation bars,
     * with the navigation bar hidden in sticky immersive mode. The method is called again on every
     * window focus change, so the hidden bars are reapplied after the system reveals them.
     */
    private void setupWindowFlags() {

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  //布局不变，状态栏或者navaigtion的显示隐藏不影响布局
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏navaigation
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏navigation后，布局响应改变
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //沉浸模式，隐藏后可以由上滑或者下滑出现
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Before Lollipop only a translucent status bar is available; from Lollipop on, the window
        // draws the bar background itself, in transparent colour, so the layout shows through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Translucent navigation needs KitKat (API 19) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    public void onDrawerScroll(float progress) {
        // Alpha is (1 - progress) cubed, so the content fades faster than linearly; at progress
        // 0.5 the alpha is 0.125. The background and bottom view receive the raw progress.
        views.coordinatorLayout.setAlpha((float) Math.pow(1 - progress, 3));
        views.backgroundLayout.setProgress(progress);
        views.bottomView.setProgress(progress);
    }

    @Override
    public void onTimeClicked() {
        // The call is only forwarded when the fragment from createFragment implements the callback
        // interface.
        Fragment currentFragment = this.contentFragment;
        if (currentFragment instanceof IScreenLockFragment) {
            ((IScreenLockFragment) currentFragment).onTimeClicked();
        }
    }

    @Override
    public void onRefreshClicked() {
        Fragment currentFragment = this.contentFragment;
        if (currentFragment instanceof IScreenLockFragment) {
            ((IScreenLockFragment) currentFragment).onRefreshClicked();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it posts type 5, which onScreenLockEvent handles by
        // closing the drawer.
        EventBus.getDefault().post(new ScreenLockEvent(5));
    }

    @Override
    public void onClick(View view) {
        // Taps become events (7 for refresh, 6 for time) that go through the same dispatcher as
        // every other source. A tap on headerLayout matches neither id, so it posts nothing.
        if (view.getId() == R.id.header_refresh) {
            EventBus.getDefault().post(new ScreenLockEvent(7));
        }
        if (view.getId() == R.id.header_time) {
            EventBus.getDefault().post(new ScreenLockEvent(6));
        }
    }

    /**
     * A subclass can return any fragment; the callers check for IScreenLockFragment before
     * forwarding anything to it.
     */
    protected Fragment createFragment() {
        Fragment fragment = new ScreenLockFragment();
        return fragment;
    }

    private Timer timer;
    private Fragment contentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme and window flags are applied before super.onCreate and setContentView, so they
        // are in place when the window and its views are created.
        ThemeUtils.applyTheme(this);
        setupWindowFlags();
        super.onCreate(savedInstanceState);
        DefaultSPTools.getInstance().putBoolean("screen_lock_show_flag", true);
        isScreenLockShowing = true;
        tickEvent = new ScreenLockEvent(4);
        setContentView(R.layout.screen_lock_activity);
        // The ViewHolder looks views up by id, so it must be built after setContentView has
        // inflated the layout.
        views = new ViewHolder(this);
        views.headerLayout.setOnClickListener(this);
        views.timeView.setOnClickListener(this);
        views.refreshView.setOnClickListener(this);
        contentFragment = createFragment();
        EventBus.getDefault().register(this);
        timer = new Timer();
        // The first tick fires immediately (delay 0), then every 1000 ms, until onDestroy cancels
        // the timer.
        timer.schedule(tickTask, 0, 1000);
        views.drawerLayout.setOnScollerListener(this);
        // Seeds the battery view with whatever event a receiver cached last, since battery
        // broadcasts can arrive before this activity exists.
        views.batteryView.update(ScreenLockHelper.lastBatteryEvent);
        views.backgroundLayout.setForegroundEnable(false);
        if (contentFragment instanceof IScreenLockFragment) {
            views.bottomView.setScreenFragment((IScreenLockFragment) contentFragment);
        }
        // The window lays out under the status bar, so the top padding of the status bar height
        // keeps content below it.
        views.backgroundLayout.setPadding(0, (int) ScreenLockHelper.getStatusBarHeight(), 0, 0);

        DLog.d("ScreenLockActivity", "onCreate");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout_fragment_container, contentFragment);
        ft.commit();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        isScreenLockShowing = false;
        super.onDestroy();
        // Drops the static reference the behavior set on itself, so type 6 events find null until
        // a new layout creates a behavior.
        ScreenLockScrollingBehavior.instance = null;
        DLog.d("ScreenLockActivity", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DLog.d("ScreenLock", "onKeyDown=" + keyCode);
        // Returning true consumes the Home key code whenever it is delivered to this activity.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Leaving the foreground disables the keyguard through the helper, after turning off the
        // transition animation.
        ScreenLockHelper.unlockScreen();
        DLog.d("ScreenLockActivity", "onPause");
        isScreenLockShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLog.d("ScreenLockActivity", "onResume");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockEvent(ScreenLockEvent evt) {
        // Each event carries one type, so at most one of these independent checks runs. Types 1
        // and 2 forward header expansion and collapse to the fragment, 5 closes the drawer, 10
        // updates the battery view, and 3 resets the bottom view and finishes.
        if (evt.type == 1) {
            onHeaderVisibilityChanged(true);
        }
        if (evt.type == 2) {
            onHeaderVisibilityChanged(false);
        }
        if (evt.type == 5) {
            views.drawerLayout.close();
        }
        if (evt.type == 10) {
            views.batteryView.update(evt);
        }
        if (evt.type == 3) {
            views.bottomView.reset();
            finish();
        }
        // 点击时间，展开或收起下拉部分
        if (evt.type == 6) {
            // Type 6 informs the fragment first, then animates the header through the behavior if
            // one is currently attached.
            onTimeClicked();
            if (ScreenLockScrollingBehavior.instance != null) {
                ScreenLockScrollingBehavior.instance.toggleHeader();
            }
        }
        // 点击刷新button
        if (evt.type == 7) {
            onRefreshClicked();
        }
        // Types 8 and 9 hide and show the refresh item.
        if (evt.type == 8) {
            views.refreshView.hide();
        }
        if (evt.type == 9) {
            views.refreshView.show();
        }
        // 时钟更新
        if (evt.type == 4) {
            views.timeView.update();
            views.dateView.update();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied because gaining focus can follow the system revealing the immersive bars.
        setupWindowFlags();
    }

    @Override
    public void onHeaderVisibilityChanged(boolean visibility) {
        Fragment currentFragment = contentFragment;
        if (currentFragment instanceof IScreenLockFragment) {
            ((IScreenLockFragment) currentFragment).onHeaderVisibilityChanged(visibility);
        }
    }

    /**
     * Looks up the layout's views once, right after inflation; the activity then reaches them
     * through these fields.
     */
    public static class ViewHolder {
        ScreenLockBackgroundLayout backgroundLayout; RelativeLayout headerLayout;
        ScreenLockCoordinatorLayout coordinatorLayout; ScreenLockDrawerLayout drawerLayout;
        public ScreenLockItemTimeView timeView; public ScreenLockItemDateView dateView;
        ScreenLockItemRefreshView refreshView; ScreenLockItemBatteryView batteryView;
        ScreenLockBottomView bottomView;

        ViewHolder(FragmentActivity parent) {
            backgroundLayout = parent.findViewById(R.id.layout_root);
            drawerLayout = parent.findViewById(R.id.layout_drawer);
            timeView = parent.findViewById(R.id.header_time);
            dateView = parent.findViewById(R.id.header_date);
            ScreenLockItemMenuView menuView = parent.findViewById(R.id.header_menu);
            refreshView = parent.findViewById(R.id.header_refresh);
            batteryView = parent.findViewById(R.id.header_battery);
            headerLayout = parent.findViewById(R.id.layout_header);
            coordinatorLayout = parent.findViewById(R.id.layout_coordinator);
            bottomView = parent.findViewById(R.id.layout_bottom);
            FrameLayout frameLayout = parent.findViewById(R.id.layout_fragment_container);

        }

    }

}
