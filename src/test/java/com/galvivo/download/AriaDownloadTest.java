package com.galvivo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.db.service.DownloadService;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.download.aria.AriaDownloadHandler.AriaTaskStatus;
import com.galvivo.downloader.R;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.GlobalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * Downloads through the app's Aria handler (real Aria, its threads and database) from the backend
 * stand-in into the app's download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AriaDownloadTest {

    private BackendStandIn backend;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AriaDownloadHandler.OnTaskChangedListener listener =
            (status, task) -> events.add(status + " " + task.getEntity().getUrl());

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        Aria.init(RuntimeEnvironment.getApplication());
        AriaDownloadHandler.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        AriaDownloadHandler.getInstance().removeListener(listener);
        AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig().setMaxSpeed(0);
        backend.stop();
    }

    /** Runs the main looper (Aria reports there) until the condition holds. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean complete(String url) {
        DownloadEntity e = DownloadService.getRecordByUrl(url);
        return e != null && e.isComplete();
    }

    /** Aria answers an empty page with null. */
    private static int completedCount() {
        List<DownloadEntity> page = AriaDownloadHandler.getInstance().getCompletedTasksPage(1, 100);
        return page == null ? 0 : page.size();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void twoEpisodesDownloadWithTheirBytesOnDisk() throws Exception {
        // the play URLs of episodes 1 and 2 of drama 3: m3u8 playlists whose segments are fetched
        String ep1 = backend.baseUrl() + "/media/3/line1/1.m3u8";
        String ep2 = backend.baseUrl() + "/media/3/line1/2.m3u8";
        int completedBefore = completedCount();
        AriaDownloadHandler.getInstance().addDownload(ep1, "长街旧事", "");
        AriaDownloadHandler.getInstance().addDownload(ep2, "长街旧事", "");

        await("both episodes", () -> complete(ep1) && complete(ep2));

        for (String url : new String[]{ep1, ep2}) {
            DownloadEntity e = DownloadService.getRecordByUrl(url);
            File index = new File(e.getFilePath());
            assertTrue(index.getPath().startsWith(BaseConst.getDownloadDir() + "/长街旧事/"));
            List<String> lines = Files.readAllLines(index.toPath());
            int segments = 0;
            for (String line : lines) {
                if (line.endsWith(".ts")) {
                    // the generated index names local segment files, each holding the served bytes
                    File ts = new File(line);
                    assertTrue(ts.exists());
                    assertEquals(188 * 64, ts.length());
                    segments++;
                }
            }
            assertEquals(3, segments);
            assertTrue(events.contains(AriaTaskStatus.onTaskComplete + " " + url));
        }
        assertEquals(completedBefore + 2, completedCount());
    }

    @Test
    public void downloadPausedAndResumed() throws Exception {
        // the app's download-speed setting, mirrored into Aria by its provider, keeps the file in
        // flight long enough to pause it
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(GlobalApp.getStringRes(R.string.setting_aria_max_speed), 16).commit();
        new AriaDownloadProvider().init(RuntimeEnvironment.getApplication());
        String url = backend.baseUrl() + "/media/file/4_1.mp4";
        AriaDownloadHandler.getInstance().addDownload(url, "云上之城", "");

        await("running", () -> events.contains(AriaTaskStatus.onTaskRunning + " " + url));
        long id = DownloadService.getRecordByUrl(url).getId();
        AriaDownloadHandler.getInstance().stopTask(id);
        await("stopped", () -> events.contains(AriaTaskStatus.onTaskStop + " " + url));
        // a user resumes later: Aria's stopped thread has finished its last write by then (resumed
        // at once, its write can land after the resumed one's start and the file comes out long)
        long idleUntil = System.currentTimeMillis() + 1000;
        await("paused a while", () -> System.currentTimeMillis() > idleUntil);
        DownloadEntity stopped = DownloadService.getRecordByUrl(url);
        assertEquals(DownloadEntity.STATE_STOP, stopped.getState());
        assertFalse(stopped.isComplete());
        assertTrue(stopped.getCurrentProgress() < stopped.getFileSize());

        AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig().setMaxSpeed(0);
        AriaDownloadHandler.getInstance().resumeTask(id);
        await("resumed and complete", () -> complete(url));

        File file = new File(DownloadService.getRecordByUrl(url).getFilePath());
        assertTrue(file.getPath().startsWith(BaseConst.getDownloadDir() + "/云上之城_"));
        assertArrayEquals(fetch(url), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void badUrlTakesTheFailurePath() throws Exception {
        String url = backend.baseUrl() + "/media/missing/3_1.mp4";
        AriaDownloadHandler.getInstance().addDownload(url, "坏链接", "");

        await("failed", () -> events.contains(AriaTaskStatus.onTaskFail + " " + url));
        // the stored record follows the event
        await("stored as failed", () -> DownloadService.getRecordByUrl(url).getState() == DownloadEntity.STATE_FAIL);
        DownloadEntity e = DownloadService.getRecordByUrl(url);
        assertFalse(new File(e.getFilePath()).exists());
        assertFalse(events.contains(AriaTaskStatus.onTaskComplete + " " + url));
    }
}
