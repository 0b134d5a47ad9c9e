package com.galvivo.module.planet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.event.TabEvent;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.core.CardLayoutManager;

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
 * The planet card stack: FragmentPlanet stacks the stand-in's random dramas, and a like (tab code
 * 2, which the like button posts) swipes the top card away so the next drama's card is on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlanetCardStackTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<CardItemData> cards(RecyclerView stack) {
        return ((RecyclerAdapter) stack.getAdapter()).getData();
    }

    @Test
    public void likeSwipesTheTopCardAwayAndBringsUpTheNext() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPlanet fragment = new FragmentPlanet();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView stack = fragment.getView().findViewById(R.id.recycler_view);
        CardLayoutManager layoutManager = (CardLayoutManager) stack.getLayoutManager();

        // every drama of the stand-in's catalogue, in random order, the first one on top
        await(() -> cards(stack).size() == 7 && layoutManager.topView != null);
        List<CardItemData> cards = cards(stack);
        DramaBean first = (DramaBean) cards.get(0).getData();
        DramaBean second = (DramaBean) cards.get(1).getData();
        assertSame(first, ((PlanetMovie2CardImpl) layoutManager.topView).drama);

        fragment.onTabEvent(new TabEvent(2));
        await(() -> cards.size() == 6
                && ((PlanetMovie2CardImpl) layoutManager.topView).drama == second);
        assertTrue(!cards.isEmpty() && cards.get(0).getData() == second);
        assertEquals(1f, layoutManager.topView.getAlpha(), 0f);
    }
}
