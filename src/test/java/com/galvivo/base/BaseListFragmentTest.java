package com.galvivo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.WebHotSearchCardImpl;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
            return "api/v3/drama/list";
        }

        @Override
        public int getPageSize() {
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
                JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    items.add(new CardItemData(27, list.getJSONObject(i).getString("name")));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return items;
        }
    }

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static DramaNameListFragment show(DramaNameListFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String cardText(RecyclerView recyclerView, int position) {
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertTrue(holder.itemView instanceof WebHotSearchCardImpl);
        return ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void loadsTwoPagesIntoCards() throws Exception {
        DramaNameListFragment fragment = show(new DramaNameListFragment());
        BaseListHelper helper = fragment.listHelper;
        await(() -> helper.getDataList().size() == 3);
        assertEquals(AbsStatefulLayout.State.CONTENT, helper.statefulLayout.getState());

        helper.loadMore();
        await(() -> helper.getDataList().size() == 6);

        assertEquals(2, helper.getCurrentPage());
        assertEquals(6, helper.getAdapter().getItemCount());
        // the second page continues the first: the stand-in's 1st and 4th dramas
        assertEquals("星河行者", cardText(helper.recyclerView, 0));
        assertEquals("云上之城", cardText(helper.recyclerView, 3));
    }

    @Test
    public void failedRequestShowsTheErrorState() throws Exception {
        backend.stop();
        backend = null;
        DramaNameListFragment fragment = show(new DramaNameListFragment());
        StatefulLayout stateLayout = fragment.listHelper.statefulLayout;

        await(() -> stateLayout.getState() == AbsStatefulLayout.State.ERROR);
        assertEquals(0, fragment.listHelper.getDataList().size());
    }
}
