/*
 * Checks that FragmentFindHotPagerList reloads its list in another order when a sort button is
 * clicked. The fragment is tagged and made visible by hand, as its pager would do, before its list
 * is read. The test waits for all seven items, then for a new first name after the click, and only
 * then compares the full order.
 */
package com.galvivo.module.find;

import static com.galvivo.AppTestSupport.hostInStartedActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Discover's hot list ordered by the sort the user picks, from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscoverSortTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * The hot page of discover, as its host tags it, in a started activity: its sort buttons reload
     * the list in another order (the cards themselves are not laid out).
     */
    @Test
    public void sortButtonChangesTheOrder() throws Exception {
        FragmentFindHotPagerList hot = new FragmentFindHotPagerList();
        // Set before hostInStartedActivity, the way a pager tags a page before showing it.
        hot.setPagerTag(new PagerTag("排行", 1));
        hostInStartedActivity(hot);
        // No pager sets the visible hint here, so the test sets it the way a pager does when it
        // shows the page.
        hot.setUserVisibleHint(true);
        RecyclerView list = hot.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
        waitFor(() -> count(list) == 7);
        // by today's hits
        assertEquals("云上之城", names(list).get(0));

        hot.getView().findViewById(R.id.tv_title_3).performClick();
        // The wait is on the first name, not the count, because the reload still returns seven
        // items and a count check could pass before the new order arrives.
        waitFor(() -> "长街旧事".equals(names(list).get(0)));
        // by this month's hits
        assertEquals(Arrays.asList("长街旧事", "小狐狸的森林", "星河行者", "夜行列车", "云上之城", "笑满人间", "周末大冒险"),
                names(list));
    }
}
