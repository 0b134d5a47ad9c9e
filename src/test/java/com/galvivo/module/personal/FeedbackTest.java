/*
 * Logs a user in, opens the feedback host through its static opener, builds the activity
 * Robolectric recorded as started, types a message into the form and submits it. The test then
 * keeps scanning the visible view tree until the submitted text and a list item both appear. The
 * texts helper fills a list that the caller owns. The wait condition clears and refills that list
 * on every check, so texts collected on an earlier pass never satisfy a later one.
 */
package com.galvivo.module.personal;

import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.personal.AccountTest.loggedIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.BackendStandInRule;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback (job 33): posted from the form page of FragmentFeedbackHost and read back on its
 * "my feedback" page, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().loggedOut();

    /**
     * Walks the tree depth-first in child-index order and appends the text of each shown TextView.
     * isShown is false when any ancestor is hidden, so nothing under a hidden group is added even
     * though the recursion still visits it.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void postFeedbackAndReadItBack() {
        loggedIn("frank");
        FragmentFeedbackHost.open(RuntimeEnvironment.getApplication(), "我的");
        // The opener only records an Intent on the shadow application, and no activity exists
        // until one is built from it. Reading the Intent here also removes it from the queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        waitFor("form shown", () -> host.findViewById(R.id.edit_content) != null);
        ((EditText) host.findViewById(R.id.edit_content)).setText("播放时没有声音");
        host.findViewById(R.id.btn_submit).performClick();
        List<String> shown = new ArrayList<>();
        // The list is shared with the lambda and grows on every pass, so it is cleared before each
        // rescan.
        waitFor("feedback listed", () -> {
            shown.clear();
            texts(host.getWindow().getDecorView(), shown);
            // The text alone is not enough, because the form's EditText is a TextView that still
            // holds the same text. Requiring a tv_item_content view ties the match to the list
            // page.
            return shown.contains("播放时没有声音") && host.findViewById(R.id.tv_item_content) != null;
        });
        // The collected texts form the failure message, so a failing run shows what was actually
        // on screen.
        assertTrue(shown.toString(), shown.contains("播放时没有声音"));
    }
}
