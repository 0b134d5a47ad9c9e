/*
 * Hosts FragmentHomeHost in an activity after resetting PreloadManager, and setUp waits until the
 * featured page shows its 热播推荐 section, so every test starts from loaded content. Tests then reach
 * into the view tree by text. A tab's title is climbed two parents up to the clickable tab, and a
 * section or tile title is climbed until its card class is reached. Screens that a click starts
 * are captured as intents from the activity's shadow and built by hand. visibleCategoryPage picks
 * the category page the pager is showing, and list reads that page's RecyclerView.
 */
package com.galvivo.module.home;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.findText;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.FeedIndexDynamicItemViewCard0;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.DialogQuickShowMovieInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab from the stand-in: its category tabs and the 精选 page's feed sections; a category
 * tab's page; a section's "more" list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeTabTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * Set in setUp and used for started-intent checks; the cache test hosts a second home without
     * replacing it.
     */
    private FragmentActivity activity;
    /**
     * Replaced in the cache test by a second host, so visibleCategoryPage and findText then read
     * the newer one.
     */
    private FragmentHomeHost home;

    @Before
    public void setUp() throws Exception {
        // the home tabs are kept per process: another test's load (to another stand-in) is dropped
        PreloadManager.instance.reset();
        home = new FragmentHomeHost();
        activity = hostInActivity(home);
        // Waiting on a section title, not just the tabs, makes each test start after the featured
        // feed has loaded.
        waitFor(() -> findText(home.getView(), "热播推荐") != null);
    }

    @Test
    public void showsCategoriesAndFeedSections() {
        View root = home.getView();
        for (String tab : Arrays.asList("精选", "电影", "电视剧", "动漫")) {
            // The tab name is the failure message, so a missing tab is named in the report.
            assertNotNull(tab, findText(root, tab));
        }
        // a tag the backend has switched off
        assertNull(findText(root, "下线频道"));
        // the 精选 page's two sections with their dramas
        assertNotNull(findText(root, "最新上线"));
        assertNotNull(findText(root, "长街旧事"));
        assertNotNull(findText(root, "周末大冒险"));
    }

    @Test
    public void categoryTabListsItsDramas() throws Exception {
        ((View) findText(home.getView(), "电视剧").getParent().getParent()).performClick();
        // A page counts only once it is user-visible and has a view, so the wait also covers the
        // pager creating the page after the click.
        waitFor(() -> visibleCategoryPage() != null && count(list(visibleCategoryPage())) > 0);
        // Compared as a list, so a wrong order fails as well as a wrong set.
        assertEquals(Arrays.asList("长街旧事", "云上之城"), names(list(visibleCategoryPage())));
        // the picked tab takes the selected colour (orange or black), the others the grey ones
        int picked = findText(home.getView(), "电视剧").getCurrentTextColor();
        int other = findText(home.getView(), "精选").getCurrentTextColor();
        // Both constants are ARGB ints with full alpha; either colour of each pair passes.
        assertTrue(picked == 0xffff7500 || picked == Color.BLACK);
        assertTrue(other == 0xffa3a6b6 || other == Color.GRAY);
    }

    @Test
    public void filterOfTheFilmTabListsOnlyFilms() throws Exception {
        ((View) findText(home.getView(), "电影").getParent().getParent()).performClick();
        // The film tab is clicked first, so the iv_history button inside the search bar opens the
        // filter for films.
        home.getView().findViewById(com.galvivo.bird.R.id.search_layout).findViewById(com.galvivo.bird.R.id.iv_history).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Built from the captured intent, so it hosts the screen the click asked for, with its
        // extras.
        CommonFragmentActivity filter = Robolectric.buildActivity(CommonFragmentActivity.class, next).setup().get();
        RecyclerView list = filter.findViewById(com.galvivo.adv.R.id.recycler_view);
        waitFor(() -> count(list) > 0);
        assertEquals(Arrays.asList("星河行者", "笑满人间", "夜行列车"), names(list));
    }

    @Test
    public void searchBarOpensTheSearchScreen() {
        // layout_search is the bar itself, not the iv_history button the filter test uses, though
        // both sit in search_layout.
        home.getView().findViewById(com.galvivo.bird.R.id.search_layout).findViewById(com.galvivo.bird.R.id.layout_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void categoryTabShowsItsCachedPageWhenTheBackendDoesNotAnswer() throws Exception {
        // Put before the first category click, so that page's load runs with the index cache
        // enabled.
        backend.putConfig("config.system.cache", "{\"cacheItem\": \"index\", \"cacheTime\": 600, \"enabled\": true}");
        ((View) findText(home.getView(), "电视剧").getParent().getParent()).performClick();
        // This first load is what the second host must show again once the server stops answering.
        waitFor(() -> visibleCategoryPage() != null && count(list(visibleCategoryPage())) > 0);

        // the app opened again while its server takes requests and answers none
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 binds any free loopback port; connections are queued by the system in the
            // backlog of 50, but nothing reads or answers them, so requests hang instead of being
            // refused.
            MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", "http://127.0.0.1:" + silent.getLocalPort());
            // Initialised again so the stored server address is in use before the new host makes
            // its requests.
            UrlManager.init();
            home = new FragmentHomeHost();
            hostInActivity(home);
            ((View) findText(home.getView(), "电视剧").getParent().getParent()).performClick();
            waitFor(() -> visibleCategoryPage() != null && count(list(visibleCategoryPage())) > 0);
            // The same names as the first load, with no answering server, so the page came from
            // the cache; the socket closes only after this assertion, when the try block ends.
            assertEquals(Arrays.asList("长街旧事", "云上之城"), names(list(visibleCategoryPage())));
        }
    }

    @Test
    public void featuredPageComesBackAfterFarTabs() {
        // the pager drops 精选's view two tabs away and builds it again on the way back
        for (String tab : Arrays.asList("电视剧", "动漫", "精选")) {
            ((View) findText(home.getView(), tab).getParent().getParent()).performClick();
            // Idling after each click lets the pager apply each page change before the next click,
            // so 精选's view is really dropped and then rebuilt.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The section title showing again means the rebuilt featured page has its feed back.
        waitFor(() -> findText(home.getView(), "热播推荐") != null);
        View section = findText(home.getView(), "最新上线");
        // Climbs from the title text to the section card, whose parent is the header checked
        // below.
        while (!(section instanceof MovieDynamicCardImpl)) {
            section = (View) section.getParent();
        }
        // the header holds the banners above the sections
        assertTrue(((ViewGroup) section.getParent()).getChildAt(0) instanceof BannerPagerCard);
    }

    @Test
    public void longPressOnADramaShowsOnlyItsQuickInfo() {
        View tile = findText(home.getView(), "周末大冒险");
        // Climbs from the drama's title to the tile card that receives the touch.
        while (!(tile instanceof FeedIndexDynamicItemViewCard0)) {
            tile = (View) tile.getParent();
        }
        // The same down time is used for both events, as the events of one gesture share it, while
        // the up event gets a later event time.
        long down = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper by a second runs the pending long-press callback while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up ends the gesture; it must not also count as a tap that opens the drama.
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogQuickShowMovieInfo);
        // No started screen means the long press opened only the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreOpensTheSectionsList() throws Exception {
        // Present without a wait, because setUp already waited for this title.
        View card = findText(home.getView(), "热播推荐");
        while (!(card instanceof MovieDynamicCardImpl)) {
            card = (View) card.getParent();
        }
        // tv_more is searched inside this card, not taken as the first more button on the page.
        card.findViewById(com.galvivo.bird.R.id.tv_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMoreMovieList.class.getName(), next.getComponent().getClassName());

        ActivityMoreMovieList more = Robolectric.buildActivity(ActivityMoreMovieList.class, next).setup().get();
        RecyclerView list = more.findViewById(com.galvivo.adv.R.id.recycler_view);
        waitFor(() -> count(list) > 0);
        assertEquals(Arrays.asList("长街旧事", "星河行者", "小狐狸的森林", "夜行列车"), names(list));
    }

    @Test
    public void topicOpensItsDramas() {
        // a topic of config.index.topics.tabs, opened as its dynamic card opens it
        List<ConfigIndexTopics> tabs = GlobalConfig.getInstance().getConfig("config.index.topics.tabs", ConfigIndexTopics.class, null);
        ConfigIndexTopics.TopicListBean topic = tabs.get(0).getTopicList().get(0);
        // Starts the screen from activity; the intent is then captured from its shadow, since
        // nothing runs it.
        ActivityTopicMovieList.launchWithTopic(activity, topic, topic.getName());
        Intent next = shadowOf(activity).getNextStartedActivity();

        ActivityTopicMovieList topicList = Robolectric.buildActivity(ActivityTopicMovieList.class, next).setup().get();
        RecyclerView list = topicList.findViewById(com.galvivo.adv.R.id.recycler_view);
        waitFor(() -> count(list) > 0);
        assertEquals(Arrays.asList("星河行者", "长街旧事"), names(list));
    }

    /**
     * Returns the first FragmentMoviesCategory child that is user-visible and has a view, or null
     * while the pager has not made one; callers wait for non-null before using it.
     */
    private Fragment visibleCategoryPage() {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMoviesCategory && f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Expects a page whose view exists, which visibleCategoryPage checks before returning it.
     */
    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
    }
}
