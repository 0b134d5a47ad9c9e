/*
 * Runs the self-update path against a local BackendStandIn server. setUp writes the server's base
 * URL into MMKV before UrlManager.init, so the app's requests go there. The update check reports
 * through EventBus, and the events are collected by type. The test then opens UpdateDialog itself
 * and clicks its confirm button. The main looper is idled by hand because dialog work and
 * main-thread EventBus deliveries only run when Robolectric's paused looper is advanced.
 */
package com.galvivo.update;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BackendStandIn;

/**
 * App self-update (job 35): a newer version offered by the stand-in reaches UpdateDialog, whose
 * confirm downloads the file and checks its MD5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateTest {

    private BackendStandIn backend;
    /**
     * Events are added from the update and download threads while the test thread iterates over
     * the list, so a copy-on-write list keeps each iteration consistent.
     */
    private final List<UpdateEvent> events = new CopyOnWriteArrayList<>();

    /**
     * Registered in setUp, so it collects every UpdateEvent posted during a test, in order of
     * arrival.
     */
    @Subscribe
    public void onUpdateEvent(UpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // Both keys must be in place before UrlManager.init, which follows in the next lines, so
        // that init picks up this server's base URL.
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // the download thread's last event still waits for UpdateDialog on the main looper: deliver it, or
        // EventBus's main-thread poster stays marked busy after the looper is reset and later MAIN events are lost
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /**
     * Returns the first collected event of that type, or null while none has arrived; waitFor
     * polls this until it is non-null.
     */
    private UpdateEvent event(int type) {
        for (UpdateEvent e : events) {
            if (e.type == type) return e;
        }
        return null;
    }

    @Test
    public void newerVersionReachesDialogAndDownloads() throws Exception {
        // The installed version is set to 1, so the offered version 2 is higher; offerVersion
        // makes the server answer with that version, a download URL and the file's MD5.
        BaseConfig.versionCode = 1;
        byte[] apk = "new release".getBytes("UTF-8");
        backend.offerVersion(2, "2.0", apk);

        UpdateHelper.getInstance().checkUpdate(false);
        // Not on wifi and mobile data not allowed yet: the app is told to ask (type 4).
        waitFor("update offered", () -> event(4) != null);
        // The type 4 event carries the offered VersionInfoResp as its data.
        VersionInfoResp offered = (VersionInfoResp) event(4).data;
        assertEquals("2.0", offered.getVerName());

        // As MaxApplication.shouldInterceptUpdate does.
        UpdateDialog.start(RuntimeEnvironment.getApplication(), 4, offered);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, started).setup().get();
        // The dialog shows the offer's detail, which offerVersion sets to "版本 " followed by the
        // version name.
        assertEquals("版本 2.0", ((TextView) dialog.findViewById(R.id.dialog_content_msg)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_submit).performClick();
        // Advancing the paused looper by two seconds runs the click's main-thread work, including
        // anything posted with a delay up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The test treats type 5 as finished with a matching MD5, so the file at getApkPath is
        // then compared byte for byte with what was offered.
        waitFor("downloaded and verified", () -> event(5) != null);
        assertArrayEquals(apk, Files.readAllBytes(new File(LocalVersionInfo.getApkPath()).toPath()));
    }

    @Test
    public void failedForcedUpdateOffersTheDownloadAgain() throws Exception {
        BaseConfig.versionCode = 1;
        // Version 3 against the installed 1, so the update is offered again, as in the first test.
        backend.offerVersion(3, "3.0", "next release".getBytes("UTF-8"));
        UpdateHelper.getInstance().checkUpdate(false);
        waitFor("update offered", () -> event(4) != null);
        UpdateDialog.start(RuntimeEnvironment.getApplication(), 4, (VersionInfoResp) event(4).data);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, started).setup().get();

        // the network is gone when the user confirms the download
        backend.stop();
        dialog.findViewById(R.id.dialog_btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("update failed", () -> event(3) != null);
        // This last idle delivers the failure's main-thread event to UpdateDialog before its
        // button is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The confirm button is visible again after the failure, so the user can start the
        // download once more.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_submit).getVisibility());
    }
}
