/*
 * Brings up FragmentLiveHost with BackendStandInRule and checks its pager pages and room cards.
 * The first test fetches room categories through RoomCategoryHelper before hosting, so the host
 * can build one page per cached category after the recommend page. It then moves to page 2 and
 * searches the view tree for the list that is shown and has rows, collecting only shown
 * LiveRoomCardImpl views. A card click must start ActivityLive with the room in the roomData
 * extra. The second test checks that a live topic without maxLines still yields cards.
 */
package com.galvivo.module.live;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.BackendStandInRule;
import com.galvivo.card.LiveRoomCardImpl;
import com.galvivo.module.FragmentLiveHost;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.RoomCategoryHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The live tab: one page per room category from the backend after the recommend page, each
 * listing its rooms; tapping a room opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveTabOpenRoomTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * Depth-first walk that adds every shown LiveRoomCardImpl under view, nested ones included;
     * isShown leaves out cards on pages the pager keeps but hides.
     */
    private static void findRoomCards(View view, List<LiveRoomCardImpl> out) {
        if (view instanceof LiveRoomCardImpl && view.isShown()) out.add((LiveRoomCardImpl) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findRoomCards(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void liveTabListsRoomsByCategoryAndOpensOne() {
        // As the Application does at start: the room categories are fetched and cached.
        RoomCategoryHelper.getInstance().fetchCategories();
        // The host is created only after this, so its pager is built from the cached categories.
        waitFor(() -> RoomCategoryHelper.getInstance().getCachedCategories() != null);
        List<RespRoomCategory> categories = RoomCategoryHelper.getInstance().getCachedCategories();
        assertEquals(2, categories.size());

        FragmentLiveHost host = new FragmentLiveHost();
        FragmentActivity activity = hostInActivity(host);
        ViewPager pager = host.getView().findViewById(com.galvivo.bird.R.id.view_pager);
        // The recommend page, then one page per category.
        assertEquals(3, pager.getAdapter().getCount());

        // The 户外 page (category 2) lists only that category's room.
        pager.setCurrentItem(2);
        List<LiveRoomCardImpl> cards = new ArrayList<>();
        waitFor(() -> {
            cards.clear();
            // Each poll clears and refills cards, so a pass never counts cards from an earlier
            // look; hidden pages fail isShown and are skipped.
            RecyclerView list = (RecyclerView) findVisibleList(host.getView());
            if (list != null) findRoomCards(list, cards);
            return !cards.isEmpty();
        });
        // Exactly one card means the page lists only that category's room.
        assertEquals(1, cards.size());
        assertEquals("山野行走", ((TextView) cards.get(0).findViewById(com.galvivo.adv.R.id.tv_name)).getText().toString());

        cards.get(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ActivityLive.class.getName(), opened.getComponent().getClassName());
        // The extra is the room's data bean, and id 2 is the room that was tapped.
        assertEquals(2, ((RespRoomWrapper.DataBean) opened.getSerializableExtra("roomData")).getId());
    }

    @Test
    public void aLiveTopicWithoutMaxLinesStillShowsTheRecommendPage() throws Exception {
        // maxLines is left out of the topic, as the config allows
        backend.putConfig("config.live.topics", "{\"topicList\": [{\"name\": \"热门直播\", \"list\": \"1,2,3\", \"open\": true}]}");
        FragmentLiveHost host = new FragmentLiveHost();
        hostInActivity(host);
        List<LiveRoomCardImpl> cards = new ArrayList<>();
        waitFor(() -> {
            cards.clear();
            // Searches the whole host rather than one list, since the topic's cards may sit in any
            // view of the recommend page.
            findRoomCards(host.getView(), cards);
            return !cards.isEmpty();
        });
        // The topic name on screen shows the topic was kept even without maxLines.
        assertNotNull(findText(host.getView(), "热门直播"));
    }

    /**
     * Returns the first RecyclerView, in depth-first order, that is shown and has at least one
     * child, or null; a list that is still empty is skipped, so the caller keeps waiting.
     */
    private static View findVisibleList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findVisibleList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
