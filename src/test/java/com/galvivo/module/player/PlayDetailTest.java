package com.galvivo.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.galvivo.net.NetHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** Job: watch a drama on its detail page (PlayDetailActvity), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayDetailTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    /** The stand-in started, the app pointed at it, its config loaded as the app's start does. */
    static BackendStandIn startBackend() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        BaseParamsMap.removeParam("token");
        // the app's start loads the config (its androidSecurity switch is off in the stand-in)
        CountDownLatch loaded = new CountDownLatch(1);
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ResponseDecodeManager.INSTANCE.reset();
        return backend;
    }

    static void logInDemo() {
        // logged in as the stand-in's demo account
        HashMap<String, String> body = new HashMap<>();
        body.put("username", "demo");
        body.put("password", "123456");
        UserModel user = UserApiService.getApi().login(NetHelper.jsonBody(body)).blockingFirst().getData();
        UserProvider.getInstance().saveUserInfo(user);
        UserProvider.getInstance().saveToken(user.getUser().getToken());
        UserProvider.getInstance().initToken(user.getUser().getToken());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the main looper in step with the clock (worker threads run meanwhile) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static ActivityController<PlayDetailActvity> open(int movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class);
        intent.putExtra("movieId", movieId);
        return Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
    }

    /** The item of the episode list (on the detail pager's header) titled so. */
    static View episodeItem(PlayDetailActvity activity, String title) {
        ViewGroup items = activity.findViewById(R.id.movie_episode_card).findViewById(R.id.layout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.tv_name);
            if (title.contentEquals(label.getText())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void dramaOpensWithItsInfoAndEpisodes() throws Exception {
        PlayDetailActvity activity = open(3).get();
        waitFor("detail shown", () -> activity.findViewById(R.id.movie_info_card) != null);
        View info = activity.findViewById(R.id.movie_info_card);
        assertEquals("长街旧事", ((TextView) info.findViewById(R.id.tv_movie_name)).getText().toString());
        assertEquals("林一  孙月", ((TextView) info.findViewById(R.id.tv_actor)).getText().toString().trim());
        ViewGroup items = activity.findViewById(R.id.movie_episode_card).findViewById(R.id.layout_content);
        assertEquals(6, items.getChildCount());
        assertTrue(episodeItem(activity, "第6集") != null);
    }

    @Test
    public void episodePlayedFromTheListResumesWhereItStopped() throws Exception {
        ActivityController<PlayDetailActvity> controller = open(3);
        PlayDetailActvity activity = controller.get();
        waitFor("episodes", () -> episodeItem(activity, "第2集") != null);
        episodeItem(activity, "第2集").performClick();
        BaseVideoPlayerView player = activity.getVideoPlayer();
        waitFor("episode 2 playing", () -> player.getCorePlayer().isPlaying()
                && player.getCurrentPlayUrl() != null && player.getCurrentPlayUrl().endsWith("/2.m3u8")
                && player.getCorePlayer().getCurrentPosition() >= 1000);
        String path = activity.getCurrentVideoBean().getPath();
        assertEquals(2, activity.getCurrentVideoBean().getEpisode());

        // Leaving the page saves where playback stood.
        controller.pause().stop();
        waitFor("history row", () -> VideoRecordService.getCurrTime(3, path) >= 1000);
        int saved = VideoRecordService.getCurrTime(3, path);
        assertEquals(2, VideoRecordService.getRecord(3).getVideoPart());
        controller.destroy();

        // Opened again, the drama goes on with episode 2 from the saved time.
        PlayDetailActvity again = open(3).get();
        BaseVideoPlayerView player2 = again.getVideoPlayer();
        waitFor("resumed", () -> player2.getCorePlayer().isPlaying() && player2.getCorePlayer().getCurrentPosition() >= saved);
        assertEquals(path, again.getCurrentVideoBean().getPath());
        assertEquals("上次播放到" + StringUtils.formatTime(saved), ShadowToast.getTextOfLatestToast());
    }
}
