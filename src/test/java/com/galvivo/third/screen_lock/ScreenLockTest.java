/*
 * Drives the screen-lock chain under Robolectric. The switch value decides whether the chain
 * starts at all. Broadcasts reach the receivers that ScreenLockHelper registered, and the service
 * they start is then run by hand. The activity that service starts is built and its views are
 * read. Robolectric only records starts and does not carry them out, so each hop is taken from the
 * shadow application and launched by the test.
 */
package com.galvivo.third.screen_lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.utils.GlobalApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Screen off starts the lock page through ScreenLockReceiver and ScreenLockService while the
 * user's switch is on, and not while it is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLockTest {

    /**
     * The application the broadcasts are sent through; its shadow records the services and
     * activities started from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalApp.init(app);
        // Robolectric builds a new application for each test, so the receivers are registered
        // again in every setUp, after GlobalApp.init has been given that application.
        ScreenLockHelper.registerReceivers();
    }

    @Test
    public void screenOffStartsLockPageWhileEnabled() {
        ScreenLockHelper.setSwitchEnabled(true);
        // Sent before screen off so the lock page has a battery state to show. Level 80 of scale
        // 100 gives the "80% " prefix checked below, with a charging status alongside the expected
        // protecting text.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendBroadcast(battery);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts wait on the paused main looper; idling runs the receivers, so the service
        // start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(ScreenLockService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the service start, so the service is created here and its
        // onStartCommand is run with flags 0 and start id 1; that is what records the lock
        // activity start.
        Robolectric.buildService(ScreenLockService.class, service).create().startCommand(0, 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), page.getComponent().getClassName());

        // setup() takes the activity through create, start and resume; the idle then runs anything
        // it posted to the main looper before the views are read.
        ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenLockActivity.isScreenLockShowing);
        TextView time = controller.get().findViewById(R.id.tv_time);
        // Only the form of two digits, a colon and two digits is checked, because the clock time
        // differs on every run.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        TextView batteryText = controller.get().findViewById(R.id.tv_battery);
        assertEquals("80% " + app.getString(R.string.sc_battery_protecting), batteryText.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void screenOffDoesNotStartLockPageWhileDisabled() {
        ScreenLockHelper.setSwitchEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // After idling, both queues are empty: with the switch off, the screen-off broadcast
        // started neither the service nor the page.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
