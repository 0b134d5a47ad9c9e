/*
 * Drives downloads end to end through the app's screens: the episode selector, the downloads
 * screen with its two tabs and edit mode, and the failure path. Real Aria threads fetch every URL,
 * and each URL is built on the rule's baseUrl(). A listener records every Aria task event as a
 * "status url" string. Tests wait on those strings or on the DownloadService record for the URL
 * while the main looper runs. The slow runs rely on the app's max-speed preference. tearDown
 * resets the speed cap and cancels every task.
 */
package com.galvivo.download;

import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.BackendStandInRule;
import com.galvivo.db.service.DownloadService;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.download.aria.AriaDownloadHandler.AriaTaskStatus;
import com.galvivo.downloader.R;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.download.aria.FragmentDownloadHost;
import com.galvivo.module.download.aria.FragmentDownloadPager;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Downloads through the app's download screens and its Aria handler (real Aria, its threads and
 * database) from the backend stand-in into the app's download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AriaDownloadTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * A copy-on-write list, so a condition that reads the events while a callback appends one
     * never fails mid-iteration.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each event is stored as the status name, a space and the task URL, which is the exact form
     * the tests rebuild to look one up, for example onTaskComplete followed by an episode URL.
     */
    private final AriaDownloadHandler.OnTaskChangedListener listener =
            (status, task) -> events.add(status + " " + task.getEntity().getUrl());

    @Before
    public void setUp() throws Exception {
        // Aria is initialised on this test's application before the handler is asked for its
        // instance and given the listener.
        Aria.init(RuntimeEnvironment.getApplication());
        AriaDownloadHandler.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        AriaDownloadHandler.getInstance().removeListener(listener);
        // The speed cap goes back to 0, the same value the pause test sets so its file can finish,
        // so a later test is not held at the slow rate.
        AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig().setMaxSpeed(0);
        // Aria and its database outlive the test: the next test starts from no tasks
        AriaDownloadHandler.getInstance().cancelAllTasks();
        // Running the main looper lets work posted by the cancellation finish before the next test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (Aria reports there, the screens post delayed work) with its clock
     * following real time, until the condition holds.
     */
    private static void await(String what, BooleanSupplier done) {
        waitForAdvancingTheClock(what, done);
        // A final idle runs anything that was posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Completion is read from the stored record, so a URL that has no record yet counts as not
     * complete.
     */
    private static boolean complete(String url) {
        DownloadEntity e = DownloadService.getRecordByUrl(url);
        return e != null && e.isComplete();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The drama as the detail page holds it: fetched, its videos grouped by source. */
    private DramaBean drama(int id) throws Exception {
        // The "data" object of the detail response becomes a DramaBean. parseVideoTree() is run
        // before the bean goes to the screens, which read getVideos().
        String json = new String(fetch(backend.baseUrl() + "/api/v3/drama/getDetail?id=" + id), StandardCharsets.UTF_8);
        DramaBean drama = GsonHelper.getInstance().fromJson(
                JsonParser.parseString(json).getAsJsonObject().get("data").toString(), DramaBean.class);
        drama.parseVideoTree();
        return drama;
    }

    /** The row views of a list, laid out. */
    private static View row(RecyclerView list, int position) {
        // The list is measured at 1080 by 5000 pixels and laid out, so the rows that fit get view
        // holders. A position with no holder makes the itemView read throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The downloads screen as a user opens it, with the url the download screens hand it. */
    private static ActivityDownloadAria openDownloads(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDownloadAria.class);
        // With a null url, the intent carries no url extra at all.
        if (url != null) {
            intent.putExtra("url", url);
        }
        ActivityController<ActivityDownloadAria> controller = Robolectric.buildActivity(ActivityDownloadAria.class, intent).setup();
        // Idling lets the screen's posted start-up work run before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The downloads screen handed a link, as the add-link dialog does, once its download runs: the
     * app's download-speed setting, mirrored into Aria by its provider, keeps the file in flight.
     */
    private ActivityDownloadAria openDownloadsWithSlowDownloadRunning(String url) {
        // The preference is set to 16 and committed before the provider's init reads it. This
        // keeps the download started next running long enough for a tap to reach it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(GlobalApp.getStringRes(R.string.setting_aria_max_speed), 16).commit();
        new AriaDownloadProvider().init(RuntimeEnvironment.getApplication());
        ActivityDownloadAria downloads = openDownloads(url);
        // Returns only after Aria has reported the task running for this URL.
        await("running", () -> events.contains(AriaTaskStatus.onTaskRunning + " " + url));
        return downloads;
    }

    /** A tab of the downloads screen: 0 downloading, 1 downloaded. */
    private static FragmentDownloadPager tab(ActivityDownloadAria downloads, int tab) {
        // The host fragment's pagers are indexed by tab.
        FragmentDownloadHost host = (FragmentDownloadHost) downloads.getSupportFragmentManager()
                .findFragmentById(com.galvivo.bird.R.id.fragment_download_host);
        return (FragmentDownloadPager) host.getPagers().get(tab);
    }

    /** Waits for the row of a downloads tab showing the download, and returns it laid out. */
    private static View downloadRow(ActivityDownloadAria downloads, int tab, String url, String what) throws InterruptedException {
        // A one-slot array carries the found row out of the lambda, since a lambda cannot assign
        // to a local variable.
        View[] found = new View[1];
        await(what, () -> {
            FragmentDownloadPager pager = tab(downloads, tab);
            RecyclerView list = pager.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Each list item wraps a DownloadEntity, and the row is matched by its URL rather
                // than by its position.
                if (url.equals(((DownloadEntity) pager.getData().get(i).getData()).getUrl())) {
                    found[0] = row(list, i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void twoEpisodesChosenInTheSelectorDownloadWithTheirBytesOnDisk() throws Exception {
        DramaBean drama = drama(3);
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogDownloadEpisodeSelector.show(detail, drama, drama.getVideos().get(0));
        Dialog selector = ShadowDialog.getLatestDialog();
        RecyclerView episodes = selector.findViewById(com.galvivo.adv.R.id.recycler_view);
        // The selector fills its list after it is shown, so the adapter may still be null on the
        // first checks.
        await("episodes listed", () -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() >= 2);

        // the user ticks episodes 1 and 2 and adds them to the downloads
        row(episodes, 0).findViewById(com.galvivo.adv.R.id.layout_content).performClick();
        row(episodes, 1).findViewById(com.galvivo.adv.R.id.layout_content).performClick();
        selector.findViewById(com.galvivo.bird.R.id.btn_submit).performClick();

        // their play URLs as the backend resolves them: m3u8 playlists whose segments are fetched
        String ep1 = backend.baseUrl() + "/media/3/line1/1.m3u8";
        String ep2 = backend.baseUrl() + "/media/3/line1/2.m3u8";
        // Both records must be complete; either one alone does not end the wait.
        await("both episodes", () -> complete(ep1) && complete(ep2));
        // the selector hands over to the downloads screen
        await("downloads screen", () -> !selector.isShowing());
        // The selector starts the next screen through the application, so the started intent is
        // read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDownloadAria.class.getName(), next.getComponent().getClassName());

        for (String url : new String[]{ep1, ep2}) {
            DownloadEntity e = DownloadService.getRecordByUrl(url);
            File index = new File(e.getFilePath());
            // Each index file lies under the download folder, in a directory named after the
            // drama.
            assertTrue(index.getPath().startsWith(BaseConst.getDownloadDir() + "/" + drama.getName() + "/"));
            int segments = 0;
            for (String line : Files.readAllLines(index.toPath())) {
                if (line.endsWith(".ts")) {
                    // the generated index names local segment files, each holding the served bytes
                    File ts = new File(line);
                    assertTrue(ts.exists());
                    // Each segment file holds 188 × 64 = 12032 bytes, and each index must list
                    // exactly three segments.
                    assertEquals(188 * 64, ts.length());
                    segments++;
                }
            }
            assertEquals(3, segments);
            // The listener must also have heard each URL's completion, not only the stored record.
            assertTrue(events.contains(AriaTaskStatus.onTaskComplete + " " + url));
        }
    }

    @Test
    public void downloadPausedAndResumedFromItsCardThenPlayed() throws Exception {
        // held at a low speed long enough to pause it
        String url = backend.baseUrl() + "/media/file/4_1.mp4";
        ActivityDownloadAria downloads = openDownloadsWithSlowDownloadRunning(url);

        downloadRow(downloads, 0, url, "listed as downloading")
                .findViewById(com.galvivo.bird.R.id.progress_view).performClick();
        // Tapping the progress view of a running row stops the task, and the test waits for Aria's
        // stop event.
        await("stopped", () -> events.contains(AriaTaskStatus.onTaskStop + " " + url));
        DownloadEntity stopped = DownloadService.getRecordByUrl(url);
        assertEquals(DownloadEntity.STATE_STOP, stopped.getState());
        // Progress below the file size shows that the stop came mid-file.
        assertTrue(stopped.getCurrentProgress() < stopped.getFileSize());
        // a user resumes later: Aria's stopped thread has finished its last write by then
        long idleUntil = System.currentTimeMillis() + 1000;
        // One second of real time passes while the looper keeps running.
        await("paused a while", () -> System.currentTimeMillis() > idleUntil);
        TextView info = downloadRow(downloads, 0, url, "shown as paused").findViewById(com.galvivo.bird.R.id.tv_info);
        assertEquals(GlobalApp.getStringRes(R.string.main__paused), info.getText().toString());

        // The cap is set back to 0 so the resumed download can finish. A second tap on the same
        // progress view then resumes the task.
        AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig().setMaxSpeed(0);
        downloadRow(downloads, 0, url, "still listed").findViewById(com.galvivo.bird.R.id.progress_view).performClick();
        await("resumed and complete", () -> complete(url));
        File file = new File(DownloadService.getRecordByUrl(url).getFilePath());
        assertTrue(file.getPath().startsWith(BaseConst.getDownloadDir() + "/"));
        // The file on disk must match a fresh fetch of the same URL byte for byte.
        assertArrayEquals(fetch(url), Files.readAllBytes(file.toPath()));

        // the finished file moves to the downloaded tab, and a tap plays it
        downloadRow(downloads, 1, url, "listed as downloaded").performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HorizontalPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the local file path under the "url" extra, not the remote URL.
        assertEquals(file.getPath(), player.getStringExtra("url"));
    }

    @Test
    public void downloadTickedInEditModeIsDeletedWithItsFile() throws Exception {
        // held at a low speed so it is still on the downloading tab
        String url = backend.baseUrl() + "/media/file/4_1.mp4";
        ActivityDownloadAria downloads = openDownloadsWithSlowDownloadRunning(url);
        // The file path is read while the record still exists, because the record is gone after
        // the delete.
        File file = new File(DownloadService.getRecordByUrl(url).getFilePath());

        // edit, tick the row, delete, confirm
        downloads.findViewById(com.galvivo.bird.R.id.iv_edit).performClick();
        // In edit mode, a tap on the row ticks it instead of acting on the download.
        downloadRow(downloads, 0, url, "listed").performClick();
        downloads.findViewById(com.galvivo.bird.R.id.tv_btn_delete).performClick();
        // The submit button of the confirmation dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(com.galvivo.bird.R.id.btn_submit).performClick();

        await("gone", () -> DownloadService.getRecordByUrl(url) == null);
        // Deleting the download also removes its partial file from disk.
        assertFalse(file.exists());
        // The downloading tab's data must end empty once the row is dropped.
        await("off the list", () -> tab(downloads, 0).getData().isEmpty());
    }

    @Test
    public void badUrlTakesTheFailurePath() throws Exception {
        DramaBean drama = drama(3);
        String url = backend.baseUrl() + "/media/missing/3_1.mp4";
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The download detector is handed a media path under "missing", which this test expects to
        // fail.
        DownloadPlayerCenter.showDownloadDetector(detail, drama, drama.getVideos().get(0), url);

        await("failed", () -> events.contains(AriaTaskStatus.onTaskFail + " " + url));
        // Besides the failure event, the stored record must reach STATE_FAIL and leave no file at
        // its path.
        await("stored as failed", () -> DownloadService.getRecordByUrl(url).getState() == DownloadEntity.STATE_FAIL);
        assertFalse(new File(DownloadService.getRecordByUrl(url).getFilePath()).exists());
        assertFalse(events.contains(AriaTaskStatus.onTaskComplete + " " + url));
        // the downloads screen shows it as failed
        TextView info = downloadRow(openDownloads(null), 0, url, "listed").findViewById(com.galvivo.bird.R.id.tv_info);
        assertEquals(GlobalApp.getStringRes(R.string.main__download_error), info.getText().toString());
    }
}
