package com.galvivo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.bird.R;
import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.DialogFavoriteAdd;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * The web tab's home (issue 15): the sites of the config open in the browser, and a favorite added
 * from the home is listed there until its close button drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FragmentWebHomeTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        CountDownLatch loaded = new CountDownLatch(1);
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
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

    private static FragmentActivity showHome() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FragmentWebHome()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void configuredSiteOpensInTheBrowser() {
        FragmentActivity activity = showHome();
        ViewGroup grid = activity.findViewById(R.id.grid_layout);
        // the site switched off in the config gets no tile
        assertEquals(2, grid.getChildCount());
        View news = grid.getChildAt(1);
        assertEquals("资讯", ((TextView) news.findViewById(R.id.tv_name)).getText().toString());

        news.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), started.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/static/news.html", started.getStringExtra("url"));
    }

    @Test
    public void favoriteAddedOnTheHomeIsListedUntilClosed() throws Exception {
        FragmentActivity activity = showHome();
        RecyclerView list = activity.findViewById(com.galvivo.adv.R.id.recycler_view);
        String url = backend.baseUrl() + "/static/news.html";

        // the footer of the list opens the add dialog
        View footer = list.getAdapter() != null ? findFooter(list) : null;
        assertNotNull(footer);
        footer.performClick();
        DialogFavoriteAdd dialog = (DialogFavoriteAdd) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_content)).setText(url);
        dialog.findViewById(R.id.tv_btn_submit).performClick();
        assertNotNull(WebFavoriteService.getFavorite(url));

        await(() -> favoriteCard(list) != null);
        View card = favoriteCard(list);
        assertEquals(url, ((TextView) card.findViewById(R.id.tv_ext)).getText().toString());

        card.findViewById(R.id.iv_close).performClick();
        assertNull(WebFavoriteService.getFavorite(url));
        await(() -> favoriteCard(list) == null);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static View findFooter(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.hasOnClickListeners() && child.findViewById(R.id.iv_close) == null) {
                return child;
            }
        }
        return null;
    }

    private static View favoriteCard(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View close = list.getChildAt(i).findViewById(R.id.iv_close);
            if (close != null && close.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
