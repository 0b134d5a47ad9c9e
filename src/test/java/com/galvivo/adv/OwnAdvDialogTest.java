/*
 * Shows the app's interstitial ad dialog for two ad positions whose ids come from integer
 * resources, while BackendStandInRule serves the config the dialog uses to look up each position's
 * ad. A recording handler is set on AdStatisticHelper before each test and removed after it, so
 * click reports land in this instance's list and nowhere else. One test taps the picture and
 * checks the report, the opened link and the dismissal; the other checks that a position without
 * an ad shows no dialog.
 */
package com.galvivo.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galvivo.BackendStandInRule;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.utils.AdStatisticHandler;
import com.galvivo.utils.GlobalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own ads: a page's ad dialog reads its position from the config the backend serves,
 * shows the picture ad, and a click is reported and opens the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OwnAdvDialogTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<AdvItemModel> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdStatisticHelper.setHandler(new AdStatisticHandler() {
            @Override
            public void reportClick(AdvItemModel item) {
                reported.add(item);
            }
        });
    }

    @After
    public void tearDown() {
        // Cleared so that a later test, or other code, does not report into this instance's list.
        AdStatisticHelper.setHandler(null);
    }

    @Test
    public void ownAdFromTheConfigIsShownAndItsClickReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The position id is read from the app's resources, so the test follows whatever value the
        // build defines.
        AdvInterstitialDialog.show(activity, GlobalApp.getIntegerRes(com.galvivo.bird.R.integer.ad_interstitial_search));
        // Runs the dialog's work posted to the main looper, which includes loading the config and
        // showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.iv_pic).performClick();
        // Runs the work posted by the click: the report, the link opening and the dismissal.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reported.size());
        assertEquals("会员推荐", reported.get(0).getName());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link is built on the rule's base URL, so it follows whichever port the server got.
        assertEquals(backend.baseUrl() + "/static/index.html", opened.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPositionTheConfigHasNoAdForShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvInterstitialDialog.show(activity, GlobalApp.getIntegerRes(com.galvivo.bird.R.integer.ad_interstitial_play));
        shadowOf(Looper.getMainLooper()).idle();

        // Null means that no dialog was created at all during this test, not just that one was
        // hidden.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
