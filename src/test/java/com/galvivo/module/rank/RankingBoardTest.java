package com.galvivo.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.fragment.PagerTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * A ranking board's page lists that board's dramas from the stand-in, in the board's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RankingBoardTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        // the app's start loads the config (its androidSecurity switch is off in the stand-in)
        CountDownLatch loaded = new CountDownLatch(1);
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ResponseDecodeManager.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static List<String> names(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        for (CardItemData item : ((RecyclerAdapter) recyclerView.getAdapter()).getData()) {
            names.add(((DramaBean) item.getData()).getName());
        }
        return names;
    }

    /**
     * A board's page as the host makes it (tagged with the board's id), in a started activity; the
     * cards themselves are not laid out.
     */
    @Test
    public void boardPageListsTheBoardsDramas() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        FragmentRankingPagerList board = FragmentRankingPagerList.newInstance();
        board.setPagerTag(new PagerTag("电视剧榜", 3));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, board).commitNow();
        RecyclerView list = board.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
        await(() -> ((RecyclerAdapter) list.getAdapter()).getData().size() > 0);

        // the stand-in's series board: its series by hits
        assertEquals(Arrays.asList("长街旧事", "云上之城"), names(list));
    }
}
