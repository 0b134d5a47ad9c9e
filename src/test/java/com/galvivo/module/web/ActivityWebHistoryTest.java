/*
 * A Robolectric test seeds the web-history table with one page and its title, then opens the
 * history screen. It lays the list out by hand until the row appears and checks the row's two text
 * fields. Finally it taps the row while this test object is subscribed to the default EventBus,
 * which captures the WebEvent the tap posts.
 */
package com.galvivo.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.bird.R;
import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Web history: a page visited (stored as FragmentWeb stores it when a page starts, with the title
 * the page reports) is listed by ActivityWebHistory, and a tap on it asks the browser to load it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityWebHistoryTest {

    /**
     * This list fills only while the test instance is registered on the bus, which happens just
     * around the click.
     */
    private final List<WebEvent> events = new ArrayList<>();

    @Subscribe
    public void onWebEvent(WebEvent event) {
        // Events are only recorded here; the assertions at the end read them.
        events.add(event);
    }

    @Before
    public void initDatabase() {
        // The database is initialised before each test, so the history service calls below have
        // tables to write to.
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void visitedPageIsListedAndOpensAgain() throws Exception {
        String url = "http://127.0.0.1:8080/static/news.html";
        WebHistoryService.addHistory(url);
        // The title is set after the page is added, the same order as a page first starting and
        // then reporting its title.
        WebHistoryService.updateTitle(url, "news");

        ActivityWebHistory activity = Robolectric.buildActivity(ActivityWebHistory.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 5000;
        // The loop ends as soon as a row is laid out, or after 5 s; either way the count assert
        // below decides.
        while (recyclerView.getChildCount() == 0 && System.currentTimeMillis() < end) {
            // The history is read on a worker thread and handed to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Rows appear only after a layout pass, so the list is measured and laid out at a
            // fixed 1080x1920 on each pass.
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 1080, 1920);
        }

        // Exactly one row is expected because only one page was added.
        assertEquals(1, recyclerView.getChildCount());
        View card = recyclerView.getChildAt(0);
        assertEquals("news", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(url, ((TextView) card.findViewById(R.id.tv_ext)).getText().toString());

        EventBus.getDefault().register(this);
        // The try/finally always unregisters the test from the shared default bus, even if the
        // click throws.
        try {
            card.performClick();
            // Idling lets any event posted through the main looper arrive before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The test tolerates more than one event but checks that the first one carries the visited
        // URL.
        assertTrue(events.size() >= 1);
        assertEquals(url, events.get(0).url);
    }
}
