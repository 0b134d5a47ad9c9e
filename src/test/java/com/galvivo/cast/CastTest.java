/*
 * Tests casting through the plug-in ICastProvider loaded by ComponentManager, backed by a real
 * AndroidUpnpServiceImpl that is handed to bindService through Robolectric's shadow. A renderer
 * device added to that service's registry carries an AVTransport service whose handler appends to
 * received, so every action the app sends can be seen in order. The tests open CastActivity
 * through the provider, tap a device row, and wait while the actions arrive away from the main
 * thread. They check the actions' order and inputs, the DLNAEvent that is posted, and that a local
 * file is served over HTTP.
 */
package com.galvivo.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.GlobalApp;
import com.wilbur.clingdemo.R;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cast to a TV: the renderer is a device added to the Cling stand-in's registry, and the test
 * sees the app's actions reach its AVTransport service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastTest {

    /**
     * Static so that the value outlives each test instance; setUp creates it only while it is
     * still null.
     */
    private static IBinder binder;
    /**
     * Chosen once and given to the provider in every test.
     */
    private static int port;

    /**
     * CopyOnWriteArrayList because invocations and events may be added on other threads while the
     * test reads the size.
     */
    private final List<ActionInvocation> received = new CopyOnWriteArrayList<>();
    private final List<DLNAEvent> events = new CopyOnWriteArrayList<>();
    private AndroidUpnpService upnpService;
    private ICastProvider provider;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GlobalApp gets the application before the provider is loaded.
        GlobalApp.init(app);
        // The host's part: the bound Cling service hands out its binder. DlnaManager is a
        // process-wide singleton that stays bound, so the service is made once.
        if (binder == null) {
            binder = Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(null);
        }
        // The binder is itself the AndroidUpnpService, and casting it gives the test the registry.
        upnpService = (AndroidUpnpService) binder;
        // Any bindService for this intent now receives this binder, so the app binds to the same
        // service the test adds devices to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, AndroidUpnpServiceImpl.class),
                new ComponentName(app, AndroidUpnpServiceImpl.class), binder);
        // As MaxApplication does on its start.
        ComponentManager.getInstance().loadComponent("com.galvivo.cast.CastProvider");
        provider = ComponentManager.getInstance().getProvider(ICastProvider.class);
        if (port == 0) {
            // A ServerSocket on port 0 finds a free port; it is closed at once so that the
            // provider can use that port.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        provider.setPort(port);
        // Registered for each test and unregistered after it, so events reach only the current
        // instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDLNAEvent(DLNAEvent event) {
        events.add(event);
    }

    @Test
    public void castToAddedRendererThenPlayAndSeekReachIt() throws Exception {
        // The start position of 65000 ms becomes the Seek target checked below.
        ActivityController<CastActivity> controller = openCastActivity("http://example.org/ep1.m3u8", 65000);
        // Added after the activity opened, so the device list has to pick up devices that arrive
        // later.
        upnpService.getRegistry().addDevice(renderer("Living room TV"));
        shadowOf(Looper.getMainLooper()).idle();

        clickRow(controller.get(), "Living room TV");
        // Three actions are expected: set the URI, play, and seek to the start position.
        awaitActions(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SetAVTransportURI", received.get(0).getActionName());
        assertEquals("http://example.org/ep1.m3u8", received.get(0).getInput("CurrentURI"));
        assertEquals("Play", received.get(1).getActionName());
        assertEquals("Seek", received.get(2).getActionName());
        // 65000 ms is 65 s, which is sent as hours:minutes:seconds, so "00:01:05".
        assertEquals("00:01:05", received.get(2).getInput("Target"));
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).action);
        // The activity closes once a device has been chosen.
        assertTrue(controller.get().isFinishing());

        // The player, now casting, hands the next episode and its saved position to the TV.
        received.clear();
        // Plays straight to the device chosen above, without opening the device list again.
        provider.play("http://example.org/ep2.m3u8", "Drama", null);
        provider.seek(30000, null);
        awaitActions(3);
        assertEquals("http://example.org/ep2.m3u8", received.get(0).getInput("CurrentURI"));
        assertEquals("Play", received.get(1).getActionName());
        // 30000 ms becomes "00:00:30".
        assertEquals("00:00:30", received.get(2).getInput("Target"));
    }

    @Test
    public void localFileIsServedToTheTvByTheMediaServer() throws Exception {
        File video = File.createTempFile("episode", ".mp4");
        // 100,000 bytes of the pattern i*31 cut to a byte, so any lost or reordered byte fails the
        // comparison.
        byte[] bytes = new byte[100_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        // Position 0, so only two actions are expected: set the URI and play, with no seek.
        ActivityController<CastActivity> controller = openCastActivity(video.getAbsolutePath(), 0);
        upnpService.getRegistry().addDevice(renderer("Bedroom TV"));
        shadowOf(Looper.getMainLooper()).idle();

        clickRow(controller.get(), "Bedroom TV");
        awaitActions(2);

        // For a local path, CurrentURI is an http URL from the app's media server rather than the
        // file path.
        String url = (String) received.get(0).getInput("CurrentURI");
        assertTrue(url, url.startsWith("http://"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("video/mp4", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Collects the whole response body so it can be compared with the file byte for byte.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            assertArrayEquals(bytes, body.toByteArray());
        }
    }

    private ActivityController<CastActivity> openCastActivity(String url, int position) {
        Application app = RuntimeEnvironment.getApplication();
        // The provider starts CastActivity by intent, and Robolectric records that intent instead
        // of launching it.
        provider.startActivity(app, url, "Drama", position);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CastActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent so that the activity gets the url, title and position
        // extras.
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Device renderer(String name) {
        // The service's action handler is received::add, so each invocation sent to this device is
        // recorded in order.
        return new Device(new DeviceDetails(name), new Service(new UDAServiceType("AVTransport"), received::add));
    }

    private void clickRow(CastActivity activity, String name) {
        ViewGroup rows = activity.findViewById(R.id.layout_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView nameView = rows.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares the name with the view's CharSequence directly.
            if (name.contentEquals(nameView.getText())) {
                nameView.performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private void awaitActions(int count) throws InterruptedException {
        // At most 200 rounds of 10 ms, about 2 s, idling the main looper each round so that posted
        // callbacks run. The loop stops early once enough actions have arrived.
        for (int i = 0; i < 200 && received.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact count, so extra actions fail the test too.
        assertEquals(count, received.size());
    }
}
