package com.galvivo.module.rank;

import static com.galvivo.module.BrowseTestSupport.await;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.module.BrowseTestSupport;
import com.galvivo.views.fragment.PagerTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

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
        backend = BrowseTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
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
        await(() -> count(list) > 0);

        // the stand-in's series board: its series by hits
        assertEquals(Arrays.asList("长街旧事", "云上之城"), names(list));
    }
}
