package com.galvivo.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.global.MMKVTools;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * Shared set-up of the browse tests: the backend stand-in with the app pointed at it and its
 * config loaded, waiting on the main looper, and the drama names a list holds.
 */
public final class BrowseTestSupport {

    private BrowseTestSupport() {
    }

    /**
     * Starts the stand-in and points the app at it; the app's start loads the config (its
     * androidSecurity switch is off in the stand-in).
     */
    public static BackendStandIn startBackend() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        CountDownLatch loaded = new CountDownLatch(1);
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ResponseDecodeManager.INSTANCE.reset();
        return backend;
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The names of the dramas a card list holds, in order.
     */
    public static List<String> names(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        for (CardItemData item : ((RecyclerAdapter) recyclerView.getAdapter()).getData()) {
            names.add(((DramaBean) item.getData()).getName());
        }
        return names;
    }

    public static int count(RecyclerView recyclerView) {
        return ((RecyclerAdapter) recyclerView.getAdapter()).getData().size();
    }

    /**
     * The first view under root that shows this text (depth first), or null.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
