package com.galvivo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.galvivo.utils.GlobalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/**
 * Playback of a VOD URL (the backend stand-in's m3u8) through the app's player: PlayerProvider's
 * licence is refused, and the URL still plays from begin to end through HivePlayerActivity,
 * BaseVideoPlayerView, PlayerAdapter and CoreVideoPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodPlaybackTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Lets the player's worker threads (source read, progress timer) run and their posts land. */
    private static void runFor(long uptimeMillis) throws InterruptedException {
        // Time moves in 250 ms slices, each a real sleep for the worker threads followed by the
        // same looper time; runFor(3000) is 12 slices, and any value is rounded up to whole
        // slices.
        for (long done = 0; done < uptimeMillis; done += 250) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * The player screen PlayerProvider.startActivity asked for, resumed but not yet shown: the
     * player view's posted play runs once the window shows it (visible()), so listeners attached
     * before that see every event.
     */
    private static ActivityController<HivePlayerActivity> resumeStartedPlayer(Activity host) {
        // This takes the intent the provider fired from the host; the assert makes sure it targets
        // the player screen.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HivePlayerActivity.class.getName(), started.getComponent().getClassName());
        // The lifecycle stops at resume, so callers can attach listeners before calling visible().
        return Robolectric.buildActivity(HivePlayerActivity.class, started).create().start().postCreate(null).resume();
    }

    @Test
    public void missingSourceShowsTheErrorAndTellsTheStatusListener() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayerProvider().startActivity(host, backend.baseUrl() + "/media/gone.mp4");
        ActivityController<HivePlayerActivity> controller = resumeStartedPlayer(host);
        BaseVideoPlayerView playerView = controller.get().findViewById(R.id.video_player);
        List<Integer> statuses = new ArrayList<>();
        // The listener goes on before visible(), so the first status is not missed.
        playerView.setOnPlayerStatusListener((status, extra) -> statuses.add(status));
        controller.visible();

        runFor(2000);
        // Status -1 is the value the player reports for the failed source, and the error view is
        // shown alongside it.
        assertTrue(statuses.contains(-1));
        assertEquals(View.VISIBLE, playerView.findViewById(R.id.tv_error).getVisibility());
        assertFalse(playerView.getCorePlayer().isPlaying());
    }

    @Test
    public void refusedLicenceStillPlaysVodUrlFromBeginToEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = backend.baseUrl() + "/media/1/line1/2.m3u8";

        PlayerProvider provider = new PlayerProvider();
        // A .invalid host never resolves, so the licence check fails while the playback path still
        // runs.
        provider.setLicenceInfo("https://licence.invalid/v1", "key");
        provider.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        provider.startActivity(host, url);
        // Idling lets the licence result be logged before the log is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayerProvider")) {
            // Any INFO line under the PlayerProvider tag containing "result:-1" counts as the
            // refusal.
            refused |= item.type == Log.INFO && item.msg.contains("result:-1");
        }
        assertTrue("licence refusal reported to PlayerProvider", refused);

        ActivityController<HivePlayerActivity> controller = resumeStartedPlayer(host);
        BaseVideoPlayerView playerView = controller.get().findViewById(R.id.video_player);

        List<Integer> statuses = new ArrayList<>();
        List<Float> progress = new ArrayList<>();
        playerView.setOnPlayerStatusListener((status, extra) -> statuses.add(status));
        playerView.setOnControllerListener(new OnControllerListener() {
            public int getCurrentPlayDuration() { return 0; }
            public int getCurrentPlayPosition() { return 0; }
            public boolean onCastClick(View view) { return false; }
            public boolean onCheckChanged(View view, boolean isChecked) { return false; }
            public boolean onFloatClick(View view) { return false; }
            public boolean onGestureScroll(View view, int direction, float distance) { return false; }
            public boolean onMuteClick(View view) { return false; }
            public boolean onBackClick(View view) { return false; }
            public boolean onPauseClick(View view) { return false; }
            public boolean onPlayClick(View view) { return false; }
            public void onProgressChanged(int position) { }
            public boolean onToggleState(View view, boolean isClose) { return false; }
            public boolean onViewClick(View view) { return false; }
            public boolean onViewLongClick(View view) { return false; }
            public void onVisibilityChanged(View view, boolean visible) { }
            // the adapter hands the played fraction on here each progress tick
            public void onBrightnessChanged(float played) { progress.add(played); }
        });

        controller.visible();
        CoreVideoPlayer core = playerView.getCorePlayer();
        // read the playlist, begin (PLAY_EVT_PLAY_BEGIN) and play half way
        runFor(3000);
        // Three seconds in, playback has begun, the first frame is ready and the playlist reports
        // a duration of 6000.
        assertTrue("began", statuses.contains(3));
        assertTrue(core.isFirstFrameReady());
        assertEquals(6000, core.getDuration());
        assertTrue(core.isPlaying());
        assertFalse(progress.isEmpty());
        // The last reported fraction stays below 1 while playback is mid-way.
        assertTrue(progress.get(progress.size() - 1) < 1f);

        // past the end (PLAY_EVT_PLAY_END): the last tick reports the whole video played
        runFor(5000);
        assertFalse(core.isPlaying());
        // The position rests at the duration and the last fraction is 1 within 0.0005, so the end
        // tick covers the whole video.
        assertEquals(6000, core.getCurrentPosition());
        assertEquals(1f, progress.get(progress.size() - 1), 0.0005f);
        // The controller stays attached after playback ends.
        assertNotNull(playerView.getController());
    }
}
