/*
 * Tests the search screen. setUp fetches the categories first, because the result tabs are built
 * from them, and waits until they are cached in preferences. The helpers reach the host fragment,
 * pick a tab by its PagerTag name, and read drama names from the tab's adapter data rather than
 * from laid-out views. The tests cover a keyword with matches in several tabs, a keyword with no
 * match that turns to the web tab, a keyword passed in by Intent, history de-duplication, and a
 * blank keyword.
 */
package com.galvivo.module.search;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.SPConst;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.widgets.FlowLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Search: the user types a keyword on the search screen and gets the matching dramas
 * of the backend stand-in, and the keyword lands in the history panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivitySearchTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    @Before
    public void setUp() throws Exception {
        // as the app's start does: the config (loaded by the rule), then the categories the search tabs are made of
        CategoryHelper.getInstance().fetchCategories();
        // The cache key stays null until fetchCategories has stored the list, so each test starts
        // only once the tabs have their source.
        waitFor(() -> DefaultSPTools.getInstance().get(SPConst.categoryCacheKey, null) != null);
    }

    private static FragmentSearchHost host(ActivitySearch activity) {
        // The host fragment is found by the id of its container in the activity's layout.
        return (FragmentSearchHost) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
    }

    private static FragmentSearchPager pager(FragmentSearchHost host, String name) {
        for (IPagerFragment pager : host.getPagers()) {
            // Tabs are matched by exact name. A missing name fails with an AssertionError that
            // names the tab.
            if (pager.getPagerTag().name.equals(name)) {
                return (FragmentSearchPager) pager;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static List<String> names(FragmentSearchPager pager) {
        RecyclerView list = pager.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data, so cards that are not laid out are included too.
        // Each item's data is cast to DramaBean, and the cast throws for any other kind of card.
        for (CardItemData item : ((RecyclerAdapter) list.getAdapter()).getData()) {
            names.add(((DramaBean) item.getData()).getName());
        }
        return names;
    }

    private static void typeAndSearch(ActivitySearch activity, String keyword) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(keyword);
        // The search runs on the button click, using the text set just before.
        activity.findViewById(R.id.tv_btn_search).performClick();
    }

    @Test
    public void keywordShowsTheMatchingDramas() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        FragmentSearchHost host = host(activity);
        FragmentSearchPager featured = pager(host, "精选");
        // The featured tab's view must exist before the search, so its list is there to receive
        // the results.
        waitFor(() -> featured.getView() != null);

        typeAndSearch(activity, "林一");

        // 林一 plays in a film and in a series: "精选" lists both, with the keyword on each
        waitFor(() -> names(featured).size() == 2);
        // The history panel is hidden while results are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_history).getVisibility());
        assertTrue(names(featured).contains("星河行者"));
        assertTrue(names(featured).contains("长街旧事"));
        for (CardItemData item : ((RecyclerAdapter) ((RecyclerView) featured.getView()
                .findViewById(com.galvivo.adv.R.id.recycler_view)).getAdapter()).getData()) {
            // Every result must carry the searched keyword.
            assertEquals("林一", ((DramaBean) item.getData()).getKeyword());
        }

        // a result opens its drama's detail page
        RecyclerView list = featured.getView().findViewById(com.galvivo.adv.R.id.recycler_view);
        View card = null;
        // Only laid-out children are searched. If 长街旧事 is not among them, card stays null and the
        // click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "长街旧事".equals(name.getText().toString())) {
                card = list.getChildAt(i);
            }
        }
        card.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), detail.getComponent().getClassName());
        // The detail Intent must carry movieId 3; -1 is the fallback when the extra is missing.
        assertEquals(3, detail.getIntExtra("movieId", -1));

        // the film tab asks for category 1 only
        FragmentSearchPager films = pager(host, "电影");
        // The tab is switched by its tag, and the film tab's view may still be null until the wait
        // below ends.
        host.selectPager(films.getPagerTag());
        waitFor(() -> films.getView() != null && names(films).size() == 1);
        assertEquals("星河行者", names(films).get(0));
    }

    @Test
    public void keywordNothingMatchesTurnsToTheWebTab() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        FragmentSearchHost host = host(activity);
        FragmentSearchPager featured = pager(host, "精选");
        waitFor(() -> featured.getView() != null);

        typeAndSearch(activity, "无此剧");

        // an empty "精选" hands over to the web tab, which searches the configured site
        waitFor(() -> host.getCurrentPager() instanceof FragmentSearchWeb);
        assertTrue(names(featured).isEmpty());
        HiveWebView webView = ((FragmentSearchWeb) host.getCurrentPager()).getView().findViewById(R.id.web_view);
        // The expected URL is the base URL plus /static/search.html, with the keyword URL-encoded
        // as UTF-8 in q.
        assertEquals(backend.baseUrl() + "/static/search.html?q=" + URLEncoder.encode("无此剧", "UTF-8"),
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void keywordHandedOverByAnotherScreenIsSearchedAtOnce() throws Exception {
        // as a drama's tag or a search deep link opens the screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class)
                .putExtra("searchKey", "长街");
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        FragmentSearchPager featured = pager(host(activity), "精选");

        // The searchKey extra must already be in the edit box once setup() returns.
        assertEquals("长街", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
        waitFor(() -> featured.getView() != null && names(featured).size() == 1);
        assertEquals("长街旧事", names(featured).get(0));
        // The keyword from the Intent is stored in history as record 0, as if it had been typed.
        assertEquals("长街", SearchRecordService.getAllRecords().get(0).getKeyword());
    }

    @Test
    public void keywordSearchedTwiceIsOnceInHistory() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();

        typeAndSearch(activity, "星河");
        // The same keyword is searched twice, with no clock advance in between.
        typeAndSearch(activity, "星河");

        List<SearchRecord> records = SearchRecordService.getAllRecords();
        // One record with a count of 2 shows that repeat searches are merged by keyword and
        // counted.
        assertEquals(1, records.size());
        assertEquals("星河", records.get(0).getKeyword());
        assertEquals(2, records.get(0).getCount());

        // back shows the history panel again, with the keyword once
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history).getVisibility());
        FlowLayout flowLayout = activity.findViewById(R.id.flow_layout);
        waitFor(() -> flowLayout.getChildCount() == 1);
        // After the flow layout first shows one entry, a real 100 ms sleep and a looper idle let
        // any late refill run. The count must still be 1, so the keyword is not added a second
        // time.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, flowLayout.getChildCount());
    }

    @Test
    public void emptyKeywordSearchesNothing() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        EditText edit = activity.findViewById(R.id.edit_search);

        edit.setText("   ");
        // Text of only spaces disables the search button.
        assertFalse(activity.findViewById(R.id.tv_btn_search).isEnabled());
        // The keyboard's search action is sent directly anyway, to check it is refused as well.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing is added to the history, and the history panel stays visible.
        assertTrue(SearchRecordService.getAllRecords().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history).getVisibility());
    }
}
