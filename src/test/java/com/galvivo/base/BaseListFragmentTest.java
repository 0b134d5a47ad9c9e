/*
 * Hosts a BaseListFragment subclass in an activity and lets its BaseListHelper page
 * api/v3/drama/list from the server of BackendStandInRule, three items a page. The fragment turns
 * each response's data.list into keyword cards of type 27, which CardFactoryImpl renders as
 * WebHotSearchCardImpl views. The tests check two pages in order, a retry of a page whose request
 * failed while the server was down, and the error state when the first request fails.
 */
package com.galvivo.base;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.WebHotSearchCardImpl;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/**
 * A card list fragment paging the backend stand-in's drama list through BaseListHelper and the
 * API service, into cards made by CardFactoryImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseListFragmentTest {

    /** Drama names as keyword cards (type 27), three per page. */
    public static class DramaNameListFragment extends BaseListFragment {

        @Override
        public int getLayoutId() {
            return R.layout.base_list_layout;
        }

        @Override
        public String getRequestUrl() {
            // A relative path; the helper resolves it against the backend's address.
            return "api/v3/drama/list";
        }

        @Override
        public int getPageSize() {
            // Three a page: two pages make six items, and the second page starts at the list's 4th
            // drama.
            return 3;
        }

        @Override
        public ICardItemFactory<?, ?> getCardFactory() {
            return CardFactoryImpl.getInstance();
        }

        @Override
        public List<CardItemData> parseResponse(String response) {
            List<CardItemData> items = new ArrayList<>();
            try {
                // Expects {"data": {"list": [{"name": ...}, ...]}}. Any other shape ends in the
                // IllegalStateException below, which fails the load.
                JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    // Type 27 selects the keyword card, with the drama name as its data.
                    items.add(new CardItemData(27, list.getJSONObject(i).getString("name")));
                }
            } catch (Exception e) {
                // Wrapped because the method declares no checked exceptions.
                throw new IllegalStateException(e);
            }
            return items;
        }
    }

    /** Counts its failed loads. */
    public static class FailureCountingListFragment extends DramaNameListFragment {

        /**
         * Package-visible so that tests can read it directly; only incremented, never reset.
         */
        int failures;

        @Override
        public void onLoadError(int page, Throwable throwable) {
            failures++;
        }
    }

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    private static DramaNameListFragment show(DramaNameListFragment fragment) {
        // Attaching the fragment to a running activity starts its first page load.
        hostInActivity(fragment);
        return fragment;
    }

    private static String cardText(RecyclerView recyclerView, int position) {
        // RecyclerView only creates view holders during layout, so it is laid out at 1080x5000,
        // tall enough for all six cards, before a holder is looked up.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Confirms that CardFactoryImpl turned type 27 into a WebHotSearchCardImpl.
        assertTrue(holder.itemView instanceof WebHotSearchCardImpl);
        return ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void loadsTwoPagesIntoCards() throws Exception {
        DramaNameListFragment fragment = show(new DramaNameListFragment());
        BaseListHelper helper = fragment.listHelper;
        // Page one loads by itself once the fragment is shown; three items means it has arrived.
        waitFor(() -> helper.getDataList().size() == 3);
        assertEquals(AbsStatefulLayout.State.CONTENT, helper.statefulLayout.getState());

        helper.loadMore();
        waitFor(() -> helper.getDataList().size() == 6);

        // Pages count from 1, so one loadMore after the first page gives 2.
        assertEquals(2, helper.getCurrentPage());
        assertEquals(6, helper.getAdapter().getItemCount());
        // the second page continues the first: the stand-in's 1st and 4th dramas
        assertEquals("星河行者", cardText(helper.recyclerView, 0));
        assertEquals("云上之城", cardText(helper.recyclerView, 3));
    }

    @Test
    public void nextPageThatFailedLoadsOnTheNextLoadMore() throws Exception {
        FailureCountingListFragment fragment = new FailureCountingListFragment();
        show(fragment);
        BaseListHelper helper = fragment.listHelper;
        waitFor(() -> helper.getDataList().size() == 3);
        // The port is kept so that the restarted server answers at the same address the app
        // already uses.
        int port = URI.create(backend.baseUrl()).getPort();
        backend.stop();
        helper.loadMore();
        // One failure confirms that the page 2 request was made and failed, without reaching the
        // list.
        waitFor(() -> fragment.failures == 1);

        // The rule does not own this second server, so it is stopped in the finally block below.
        BackendStandIn again = BackendStandIn.start(port);
        try {
            helper.loadMore();
            waitFor(() -> helper.getDataList().size() == 6);
            // the retry asks for the page that failed: the stand-in's 4th drama follows the 3rd
            assertEquals("云上之城", cardText(helper.recyclerView, 3));
        } finally {
            again.stop();
        }
    }

    @Test
    public void failedRequestShowsTheErrorState() throws Exception {
        // Stopped before the fragment is shown, so even the first page fails.
        backend.stop();
        DramaNameListFragment fragment = show(new DramaNameListFragment());
        StatefulLayout stateLayout = fragment.listHelper.statefulLayout;

        waitFor(() -> stateLayout.getState() == AbsStatefulLayout.State.ERROR);
        // Nothing from the failed request reaches the data list.
        assertEquals(0, fragment.listHelper.getDataList().size());
    }
}
