/*
 * Rates a drama through DialogScoreRating against a server run by BackendStandInRule. setUp logs
 * in as demo and adds the token to BaseParamsMap so the rating request is sent as that user.
 * tearDown removes the token so later tests start logged out. The test submits 4 stars and polls
 * until the dialog's callback fires. It then checks the cached value and opens the dialog again to
 * read what it shows.
 */
package com.galvivo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.galvivo.BackendStandInRule;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.user.net.UserApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Job: rate a drama from its detail page (MovieRatingCardImpl opens DialogScoreRating). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogScoreRatingTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    @Before
    public void setUp() {
        HashMap<String, String> body = new HashMap<>();
        body.put("username", "demo");
        body.put("password", "123456");
        // blockingFirst waits on the test thread for the login reply; the token is taken from its
        // data.user.
        String token = UserApiService.getApi().login(NetHelper.jsonBody(body)).blockingFirst().getData().getUser().getToken();
        BaseParamsMap.addParam("token", token);
    }

    @After
    public void tearDown() {
        BaseParamsMap.removeParam("token");
    }

    @Test
    public void ratingIsSentAndShownWhenTheDialogOpensAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DramaBean drama = new DramaBean();
        drama.setId(2);
        // Stars start at -1 so the check after the wait can tell whether the answer changed them.
        drama.setStars(-1f);
        AtomicReference<Object> rated = new AtomicReference<>();
        // The callback stores its argument; a non-null value is the signal that the server has
        // answered.
        DialogScoreRating.showDialog(activity, drama, (type, arg) -> rated.set(arg));
        DialogScoreRating dialog = (DialogScoreRating) ShadowDialog.getLatestDialog();

        // Calling onRatingChanged directly sets the score to 4 without touching the rating bar
        // view.
        dialog.onRatingChanged(4f);
        dialog.holder.submitButton.performClick();
        long end = System.currentTimeMillis() + 10000;
        // Each round idles the main looper so the reply can reach the callback there; the
        // assertion fails the test after 10 seconds with no answer.
        while (rated.get() == null) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer from the server", System.currentTimeMillis() < end);
        }

        // The rating is cached under ratingKeyPrefix plus the drama id, stored as the text form of
        // the float 4.
        assertEquals("4.0", KeyValueCacheService.getValue(DialogScoreRating.ratingKeyPrefix + 2));
        assertNotEquals(-1f, drama.getStars(), 0f);
        // A null listener is enough for the second dialog, which is only read.
        DialogScoreRating.showDialog(activity, drama, null);
        DialogScoreRating again = (DialogScoreRating) ShadowDialog.getLatestDialog();
        // The reopened dialog shows the stored score and switches its button to the update label.
        assertEquals("4.0分  很棒", again.holder.ratingText.getText().toString());
        assertEquals("更新评分", again.holder.submitButton.getText().toString());
    }
}
