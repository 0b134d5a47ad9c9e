/*
 * Checks VideoFollowService: a follow saved from a DramaBean can be read by drama id and removed.
 * Following the same drama again keeps one entry and moves it to the front of the asynchronously
 * loaded list. Each test sets up the database first.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.VideoFollow;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFollowServiceTest {

    @Before
    public void initDatabase() {
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    /**
     * Builds a drama with one video at season 1, episode 3 and the given path. getVideoPart is
     * expected to report that episode.
     */
    private static DramaBean drama(int id, String name, String path) {
        DramaVideosBean video = new DramaVideosBean();
        video.setPath(path);
        video.setEpisode(3);
        video.setSeason(1);
        DramaBean drama = new DramaBean();
        drama.setId(id);
        drama.setName(name);
        drama.setVideos(new ArrayList<>(Collections.singletonList(video)));
        return drama;
    }

    @Test
    public void followThenUnfollowASeries() {
        // As MovieInfoCardImpl.followVideo toggles it.
        assertNull(VideoFollowService.getFollow(7));
        // Follows with the video's own path and both float arguments at 0.
        VideoFollowService.saveFollow(drama(7, "Series", "/v/7/3.m3u8"), "/v/7/3.m3u8", 0f, 0f);

        VideoFollow follow = VideoFollowService.getFollow(7);
        assertNotNull(follow);
        assertEquals("Series", follow.getVideoName());
        // The part is 3, taken from the episode number of the single video.
        assertEquals(3, follow.getVideoPart());

        VideoFollowService.removeFollow(7);
        assertNull(VideoFollowService.getFollow(7));
    }

    @Test
    public void followedSeriesAreListedNewestFirstAndOncePerSeries() throws Exception {
        VideoFollowService.saveFollow(drama(1, "One", "/v/1/3.m3u8"), "/v/1/3.m3u8", 0f, 0f);
        // Sleeps make each save's time distinct, so the newest-first order is well defined.
        Thread.sleep(5);
        VideoFollowService.saveFollow(drama(2, "Two", "/v/2/3.m3u8"), "/v/2/3.m3u8", 0f, 0f);
        Thread.sleep(5);
        // Following drama 1 again must not add a row; it moves drama 1 ahead of drama 2.
        VideoFollowService.saveFollow(drama(1, "One", "/v/1/3.m3u8"), "/v/1/3.m3u8", 0f, 0f);

        AtomicReference<List<VideoFollow>> loaded = new AtomicReference<>();
        // Page 0 of up to 20. The callback is delivered via the main looper, so the loop sleeps
        // and idles it up to 200 times, about 2 seconds, until a list arrives.
        VideoFollowService.loadFollowsAsync(0, 20, loaded::set);
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<VideoFollow> follows = loaded.get();
        // Two entries, with drama 1 first as the most recent.
        assertEquals(2, follows.size());
        assertEquals(1, follows.get(0).getVideoDramaId());
        assertEquals(2, follows.get(1).getVideoDramaId());
    }
}
