package com.galvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.search.ActivitySearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Deep links, as banners hand them to SchemaCenter: the route in the link's path picks
 * the screen, and a route it does not know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchemaCenterTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // setup() brings a fresh activity to the resumed state in every test, so each test starts
        // with an empty queue of started activities.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void dramaLinkOpensItsDetailPage() {
        // The cover value itself contains ':' and '/' and must come through unchanged, while id 3
        // must arrive as an int extra under movieId.
        SchemaCenter.openSchema(activity, "galvivo://app/navigate/video?id=3&cover=http://127.0.0.1/img/cover3.png");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("movieId", -1));
        assertEquals("http://127.0.0.1/img/cover3.png", started.getStringExtra("cover"));
    }

    @Test
    public void searchLinkOpensTheSearchWithItsKeyword() {
        // The keyword is not percent-encoded in the link; the test expects it back unchanged under
        // searchKey.
        SchemaCenter.openSchema(activity, "galvivo://app/navigate/video-search-result?q=长街");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), started.getComponent().getClassName());
        assertEquals("长街", started.getStringExtra("searchKey"));
    }

    @Test
    public void unknownRouteOpensNothing() {
        SchemaCenter.openSchema(activity, "galvivo://app/navigate/nowhere?id=3");

        // Null means nothing was started at all, not merely some other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
