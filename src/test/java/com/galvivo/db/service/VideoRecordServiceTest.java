/*
 * Checks VideoRecordService's watch history. Saves run on a thread pool, so each is awaited by
 * polling the stored position. Loading and deleting call back via the main looper, so those are
 * awaited by idling it. Together the tests cover one row per drama, newest first, paging by rows,
 * and deletion by drama id.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.VideoRecord;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.GlobalApp;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordServiceTest {

    @Before
    public void initDatabase() {
        // As the Application does on start: MMKVTools, which saveRecord writes to, reads GlobalApp.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // GlobalApp must be set up first; the database is initialised after it.
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    /**
     * Two episodes, 1 and 2, in season 1, with paths "/v/<id>/<episode>.m3u8".
     */
    private static DramaBean drama(int id, String name) {
        List<DramaVideosBean> videos = new ArrayList<>();
        for (int episode = 1; episode <= 2; episode++) {
            DramaVideosBean video = new DramaVideosBean();
            video.setPath("/v/" + id + "/" + episode + ".m3u8");
            video.setEpisode(episode);
            video.setSeason(1);
            videos.add(video);
        }
        DramaBean drama = new DramaBean();
        drama.setId(id);
        drama.setName(name);
        drama.setVideos(videos);
        return drama;
    }

    /** saveRecord writes on the thread pool; waits until the episode's position is stored. */
    private static void awaitPosition(int dramaId, String path, int position) throws Exception {
        // Up to 200 checks 10 ms apart, then one assertion, so a timeout fails showing the value
        // that was actually stored.
        for (int i = 0; i < 200 && VideoRecordService.getCurrTime(dramaId, path) != position; i++) {
            Thread.sleep(10);
        }
        assertEquals(position, VideoRecordService.getCurrTime(dramaId, path));
    }

    private static List<VideoRecord> loadRecords() throws Exception {
        AtomicReference<List<VideoRecord>> loaded = new AtomicReference<>();
        VideoRecordService.loadRecords(0, 100, loaded::set);
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded.get();
    }

    @Test
    public void watchedEpisodesAreReadBackNewestFirst() throws Exception {
        // As PlayerDetailFragment records the episode being played.
        VideoRecordService.saveRecord(drama(1, "One"), "/v/1/1.m3u8", 30.5f, 100f);
        // 30.5 seconds reads back as 30: the fraction is dropped, not rounded.
        awaitPosition(1, "/v/1/1.m3u8", 30);
        Thread.sleep(5);
        VideoRecordService.saveRecord(drama(2, "Two"), "/v/2/1.m3u8", 10f, 100f);
        awaitPosition(2, "/v/2/1.m3u8", 10);
        Thread.sleep(5);
        // A second episode of drama 1 replaces drama 1's row instead of adding one.
        VideoRecordService.saveRecord(drama(1, "One"), "/v/1/2.m3u8", 40f, 100f);
        awaitPosition(1, "/v/1/2.m3u8", 40);

        List<VideoRecord> records = loadRecords();
        assertEquals(2, records.size());
        assertEquals(1, records.get(0).getVideoDramaId());
        assertEquals(2, records.get(0).getVideoPart());
        // The kept row is the latest: episode 2 at 40 seconds.
        assertEquals(40, records.get(0).getCurrTime());
        assertEquals(2, records.get(1).getVideoDramaId());
        // The replaced episode's path now reports -1, meaning no stored position.
        assertEquals(-1, VideoRecordService.getCurrTime(1, "/v/1/1.m3u8"));
    }

    @Test
    public void theSecondPageStartsAfterTheFirstPagesRows() throws Exception {
        // Five dramas saved in order 1 to 5, each awaited and separated by a sleep, so newest
        // first is 5, 4, 3, 2, 1.
        for (int id = 1; id <= 5; id++) {
            VideoRecordService.saveRecord(drama(id, "D" + id), "/v/" + id + "/1.m3u8", 10f, 100f);
            awaitPosition(id, "/v/" + id + "/1.m3u8", 10);
            Thread.sleep(5);
        }
        AtomicReference<List<VideoRecord>> loaded = new AtomicReference<>();
        // Page index 1 with size 2 skips the first page's two rows (5 and 4), leaving 3 then 2.
        VideoRecordService.loadRecords(1, 2, loaded::set);
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<VideoRecord> page = loaded.get();
        assertEquals(2, page.size());
        assertEquals(3, page.get(0).getVideoDramaId());
        assertEquals(2, page.get(1).getVideoDramaId());
    }

    @Test
    public void deletedRecordsLeaveTheHistory() throws Exception {
        VideoRecordService.saveRecord(drama(1, "One"), "/v/1/1.m3u8", 30f, 100f);
        awaitPosition(1, "/v/1/1.m3u8", 30);

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // Deletes by a list of drama ids, here only drama 1; the callback is expected to report
        // TRUE.
        VideoRecordService.deleteRecords(new ArrayList<>(Arrays.asList(1)), deleted::set);
        for (int i = 0; i < 200 && deleted.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, deleted.get());
        // With drama 1 deleted, the history is empty.
        assertEquals(0, loadRecords().size());
    }
}
