/*
 * Records searches through SearchRecordService into the DBFlow database, builds a
 * SearchHistoryCardImpl that reads them, and checks the FlowLayout of keyword chips it fills. It
 * then taps a chip while the test is subscribed to EventBus, to catch the SearchEvent the tap
 * posts. The database is set up before each test with BirdDatabaseHolder, because the service
 * needs it.
 */
package com.galvivo.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.views.widgets.FlowLayout;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history panel: keywords searched (recorded as FragmentSearchHost records them) show
 * once each, newest first, and a tap on one searches it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryCardImplTest {

    /**
     * Only filled between register and unregister in the test, so it holds nothing but events from
     * the tap.
     */
    private final List<SearchEvent> events = new ArrayList<>();

    @Subscribe
    public void onSearchEvent(SearchEvent event) {
        events.add(event);
    }

    @Before
    public void initDatabase() {
        // FlowManager has to be initialised before SearchRecordService touches its tables.
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void keywordSearchedTwiceShowsOnceNewestFirst() throws Exception {
        SearchRecordService.recordSearch("花千骨");
        // The sleeps keep the record times apart, so "newest first" has a defined order in which
        // the last 花千骨 is the newest.
        Thread.sleep(5);
        SearchRecordService.recordSearch("琅琊榜");
        Thread.sleep(5);
        // A second record of the same keyword; it must appear once, moved to the front.
        SearchRecordService.recordSearch("花千骨");

        SearchHistoryCardImpl card = new SearchHistoryCardImpl(RuntimeEnvironment.getApplication());
        FlowLayout flowLayout = card.findViewById(R.id.flow_layout);
        // Waits up to 5 s for the chips to appear.
        long end = System.currentTimeMillis() + 5000;
        while (flowLayout.getChildCount() == 0 && System.currentTimeMillis() < end) {
            // The records are read on a worker thread and handed to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Three records, but only two distinct keywords.
        assertEquals(2, flowLayout.getChildCount());
        assertEquals("花千骨", ((TextView) flowLayout.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("琅琊榜", ((TextView) flowLayout.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // Registered only around the click, so no other SearchEvent is counted.
        EventBus.getDefault().register(this);
        try {
            // Child 1 is 琅琊榜, the older of the two keywords.
            flowLayout.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        // Type 0 is the event type a history tap posts.
        assertEquals(0, events.get(0).type);
        assertEquals("琅琊榜", events.get(0).keyword);
    }
}
