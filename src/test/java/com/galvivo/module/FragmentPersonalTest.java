/*
 * Hosts FragmentPersonal in an activity under a tabs config whose rank slot is disabled, and finds
 * the function entry the fragment offers for that slot. The test follows the intent started by the
 * entry's click into CommonFragmentActivity, and ends by checking that the screen's first fragment
 * is a FragmentFindHost.
 */
package com.galvivo.module;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.module.BrowseTestSupport.findText;
import static com.galvivo.module.BrowseTestSupport.first;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.BackendStandInRule;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.module.find.FragmentFindHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mine tab (我的): a tab slot the config leaves out of the bar is offered there as a function
 * entry that opens the slot's fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FragmentPersonalTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    @Test
    public void disabledTabSlotIsAFunctionEntryOpeningItsFragment() throws Exception {
        // Only the index slot is enabled. The rank slot with tag f7 is disabled, which makes it
        // the slot expected as a function entry.
        backend.putConfig("config.home.tabs.v4", "{\"index\": {\"name\": \"首页\", \"tag\": \"f0\", \"enable\": true, \"open\": true},"
                + " \"rank\": {\"name\": \"排行榜\", \"tag\": \"f7\", \"enable\": false, \"open\": false}}");
        FragmentPersonal mine = new FragmentPersonal();
        FragmentActivity activity = hostInActivity(mine);
        // Takes the first FunctionEnterItemCardImpl in a depth-first walk of the fragment's view.
        FunctionEnterItemCardImpl entry = first(mine.getView(), FunctionEnterItemCardImpl.class);
        assertNotNull(entry);
        assertTrue(entry.isShown());
        // The entry shows the slot's name from the config.
        assertNotNull(findText(entry, "排行榜"));

        entry.performClick();
        // The click starts an activity from the host, so the intent is taken from that activity's
        // shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The intent is replayed into a real CommonFragmentActivity to see which fragment it
        // hosts.
        FragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, opened).setup().get();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof FragmentFindHost);
    }
}
