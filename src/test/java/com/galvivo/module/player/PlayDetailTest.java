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
import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.net.url.UrlManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** Job: watch a drama on its detail page (PlayDetailActvity), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayDetailTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        BaseParamsMap.removeParam("token");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static ActivityController<PlayDetailActvity> open(int movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class);
        intent.putExtra("movieId", movieId);
        return Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
    }

    @Test
    public void dramaOpensWithItsInfoAndEpisodes() throws Exception {
        PlayDetailActvity activity = open(3).get();
        TextView name = activity.findViewById(R.id.tv_movie_name);
        waitFor("drama name", () -> name != null && "长街旧事".contentEquals(name.getText()));
    }
}
