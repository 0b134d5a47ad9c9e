/*
 * Hosts FragmentWebHome in an activity with the rule's config and checks two paths. First, a
 * configured site tile starts ActivityWeb with the site's URL. Second, a favorite added through
 * the list footer's dialog appears as a card until its close button removes it. Rows are found by
 * laying the list out and scanning its children: the footer is the clickable child without a close
 * button, and a favorite card is the child whose close button is visible. After each data change,
 * the test waits until the list catches up.
 */
package com.galvivo.module;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.views.DialogFavoriteAdd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The web tab's home: the sites of the config open in the browser, and a favorite added
 * from the home is listed there until its close button drops it, leaving the home's header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FragmentWebHomeTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    private static FragmentActivity showHome() {
        FragmentActivity activity = hostInActivity(new FragmentWebHome());
        // Idling lets the home's posted setup finish before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void configuredSiteOpensInTheBrowser() {
        FragmentActivity activity = showHome();
        ViewGroup grid = activity.findViewById(R.id.grid_layout);
        // the site switched off in the config gets no tile
        assertEquals(2, grid.getChildCount());
        // The second tile is taken by position and then checked by its name.
        View news = grid.getChildAt(1);
        assertEquals("资讯", ((TextView) news.findViewById(R.id.tv_name)).getText().toString());

        news.performClick();
        // One second of looper time lets work that the click posts with a delay run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), started.getComponent().getClassName());
        // The url extra is the configured site path on backend.baseUrl().
        assertEquals(backend.baseUrl() + "/static/news.html", started.getStringExtra("url"));
    }

    @Test
    public void favoriteAddedOnTheHomeIsListedUntilClosed() throws Exception {
        FragmentActivity activity = showHome();
        RecyclerView list = activity.findViewById(com.galvivo.adv.R.id.recycler_view);
        String url = backend.baseUrl() + "/static/news.html";

        // the footer of the list opens the add dialog
        View footer = list.getAdapter() != null ? findFooter(list) : null;
        assertNotNull(footer);
        footer.performClick();
        DialogFavoriteAdd dialog = (DialogFavoriteAdd) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_content)).setText(url);
        dialog.findViewById(R.id.tv_btn_submit).performClick();
        // The favorite is stored as soon as submit is clicked, before the list shows it.
        assertNotNull(WebFavoriteService.getFavorite(url));

        waitFor(() -> favoriteCard(list) != null);
        View card = favoriteCard(list);
        // The card's tv_ext shows the favorite's URL.
        assertEquals(url, ((TextView) card.findViewById(R.id.tv_ext)).getText().toString());

        card.findViewById(R.id.iv_close).performClick();
        // Closing deletes the stored favorite at once, and the list catches up afterwards.
        assertNull(WebFavoriteService.getFavorite(url));
        waitFor(() -> favoriteCard(list) == null);
        // with no favorites the home keeps its header: search box and site tiles
        assertTrue(activity.findViewById(R.id.layout_search).isShown());
        assertTrue(activity.findViewById(R.id.grid_layout).isShown());
    }

    private static void layout(RecyclerView list) {
        // The list is measured at 1080 by 4000 pixels and laid out, so it has child views to scan.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static View findFooter(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The first clickable child without a close button is taken as the footer, since
            // favorite cards carry iv_close.
            if (child.hasOnClickListeners() && child.findViewById(R.id.iv_close) == null) {
                return child;
            }
        }
        return null;
    }

    private static View favoriteCard(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View close = list.getChildAt(i).findViewById(R.id.iv_close);
            // A child whose close button is present but not VISIBLE is not counted as a favorite
            // card.
            if (close != null && close.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
