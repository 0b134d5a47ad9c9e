package com.galvivo.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.net.url.UrlManager;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * The short-video feed: FragmentPagePlayer pages the stand-in's short videos into full-page
 * cards, the first card gets the shared player (and goes into the watch history), and a fling to the card eight from the end of the
 * first page moves the player there and loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShortVideoFeedTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<CardItemData> data(RecyclerView list) {
        return ((RecyclerAdapter) list.getAdapter()).getData();
    }

    private static SnapFullVideoCardImpl card(RecyclerView list, int position) {
        View view = list.getLayoutManager().findViewByPosition(position);
        return view instanceof SnapFullVideoCardImpl ? (SnapFullVideoCardImpl) view : null;
    }

    private static BaseVideoPlayerView playerIn(SnapFullVideoCardImpl card) {
        if (card == null) {
            return null;
        }
        FrameLayout wrapper = card.findViewById(R.id.video_wrapper);
        return wrapper.getChildCount() > 0 ? (BaseVideoPlayerView) wrapper.getChildAt(0) : null;
    }

    @Test
    public void pagesShortVideosAndMovesThePlayerAlongTheFeed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPagePlayer fragment = new FragmentPagePlayer();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);

        // the first page: 20 of the stand-in's 23 short videos, each card a full page
        await(() -> data(list).size() == 20);
        assertTrue(FragmentPagePlayer.Companion.getPageHeight() > 0);
        // the first card becomes current after its delay and plays its own video
        await(() -> playerIn(card(list, 0)) != null);
        SnapFullVideoCardImpl first = card(list, 0);
        assertEquals(FragmentPagePlayer.Companion.getPageHeight(), first.findViewById(R.id.layout_content).getLayoutParams().height);
        BaseVideoPlayerView player = playerIn(first);
        String firstPath = first.getMDramaBean().getVideos().get(0).getPath();
        await(() -> firstPath.equals(player.getCurrentPlayUrl()));
        // the watch history keeps the card's drama with the played path
        int firstId = first.getMDramaBean().getId();
        await(() -> VideoRecordService.getRecord(firstId) != null);
        assertEquals(firstPath, VideoRecordService.getRecord(firstId).getVideoId());

        // drag card 11 a little up and fling on: the snap target is card 12, eight from the end
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.fling(0, 8000));
        await(() -> data(list).size() == 23);
        await(() -> playerIn(card(list, 12)) == player);
        SnapFullVideoCardImpl twelfth = card(list, 12);
        assertSame(data(list).get(12), twelfth.getMCardItemData());
        await(() -> twelfth.getMDramaBean().getVideos().get(0).getPath().equals(player.getCurrentPlayUrl()));
        assertSame(player, playerIn(twelfth));
    }
}
