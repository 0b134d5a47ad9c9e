/*
 * Runs DownloadHelper end to end against a local BackendStandIn server. The download runs off the
 * test thread, so the test polls for up to 20 seconds, idling the main looper each round. Polling
 * stops once an install intent appears among the activity's started activities. The test then
 * checks the intent's action, APK MIME type and content URI, and that the file at
 * DownloadHelper.getApkPath(url) is not empty.
 */
package com.galvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.BackendStandIn;

/**
 * An ad's APK link: DownloadHelper fetches the file from the server into the app's cache and then
 * hands it to the system installer through the app's FileProvider (InstallHelper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadHelperTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        // As the Application does on start.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // An authority is set before the download so the install step can build a content URI for
        // the file.
        BaseConfig.fileProviderAuthority = "com.danzhudmx.android.fileprovider";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void apkIsDownloadedThenOfferedToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server's /media/file/ path answers any name with a generated 64 KiB file, so an .mp4
        // name still gives a non-empty download.
        String url = backend.baseUrl() + "/media/file/9001_1.mp4";

        DownloadHelper.getInstance().startDownload(activity, url);

        Intent intent = null;
        long end = System.currentTimeMillis() + 20000;
        while (intent == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling carries out whatever the download thread posted to the main looper, so an
            // install start posted from there gets recorded.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }

        // Null here means the 20-second wait ran out with nothing started.
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File apk = new File(DownloadHelper.getApkPath(url));
        assertTrue(apk.length() > 0);
        // A content scheme rather than file shows that the APK was handed over through a
        // FileProvider URI.
        assertEquals("content", intent.getData().getScheme());
    }
}
