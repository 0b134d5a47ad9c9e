/*
 * Checks one ranking board page. A FragmentRankingPagerList is given a PagerTag with the board's
 * id (3 here) before it is hosted in a started activity. Its list is then polled until it has
 * cards, and their names are compared in order.
 */
package com.galvivo.module.rank;

import static com.galvivo.AppTestSupport.hostInStartedActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.views.fragment.PagerTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A ranking board's page lists that board's dramas from the stand-in, in the board's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RankingBoardTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * A board's page as the host makes it (tagged with the board's id), in a started activity; the
     * cards themselves are not laid out.
     */
    @Test
    public void boardPageListsTheBoardsDramas() throws Exception {
        FragmentRankingPagerList board = FragmentRankingPagerList.newInstance();
        // The tag is set before hosting, so it is already in place when the page starts loading.
        board.setPagerTag(new PagerTag("电视剧榜", 3));
        hostInStartedActivity(board);
        // The list id comes from the com.galvivo.adv module's R, not from the app's.
        RecyclerView list = board.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
        // waitFor polls until the list counts at least one card. names() then returns them in list
        // order, so the equality check below also checks the board's order.
        waitFor(() -> count(list) > 0);

        // the stand-in's series board: its series by hits
        assertEquals(Arrays.asList("长街旧事", "云上之城"), names(list));
    }
}
