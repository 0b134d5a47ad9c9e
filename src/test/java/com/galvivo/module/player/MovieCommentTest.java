/*
 * Tests commenting on a drama's comment tab. Each test opens drama 3's detail page through
 * PlayDetailTest.open, switches its view pager to page 1, and finds the comment pager by walking
 * up from its header view. Input goes through the dialog that the edit label opens, and results
 * are checked both in the list's laid-out cards and in the comments the backend stores, read with
 * a plain HTTP GET. setUp zeroes the stored last-send time so that a send made in another test
 * cannot block the first send here. Waits advance the clock so delayed work of the screens runs.
 */
package com.galvivo.module.player;

import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static com.galvivo.module.player.PlayDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.PreferencesUtils;
import com.galvivo.utils.DefaultSPTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job: comments on a drama's comment tab (MovieCommentPager, CommentInputDialog, CommentCardImpl). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MovieCommentTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig().loggedInAsDemo();

    @Before
    public void setUp() throws Exception {
        // the dialog's send interval is kept across screens (and here across tests)
        DefaultSPTools.getInstance().putLong("send_last_time", 0L);
    }

    /** The stand-in's stored comments of drama 3's first episode (or the replies of a comment). */
    private JsonArray stored(int parentId) throws Exception {
        // A parentId of 0 or below lists the top-level comments of episode key 1; a positive id
        // adds commentId so that comment's replies are listed.
        String url = backend.baseUrl() + "/api/comment/getMovieCommentList.do?movieId=3&movieKey=1"
                + (parentId > 0 ? "&commentId=" + parentId : "");
        // try-with-resources closes the stream; the body is decoded as UTF-8 and its data array is
        // returned.
        try (InputStream in = new URL(url).openStream()) {
            JsonObject resp = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return resp.getAsJsonArray("data");
        }
    }

    /** The detail page of drama 3 with its comment tab shown. */
    private MovieCommentPager openCommentTab() throws Exception {
        PlayDetailActvity activity = open(3).get();
        // Waits for both the loaded video and the info card before switching tabs.
        waitForAdvancingTheClock("detail shown", () -> activity.getCurrentVideoBean() != null && activity.findViewById(R.id.movie_info_card) != null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        return findPager(activity);
    }

    private static MovieCommentPager findPager(PlayDetailActvity activity) {
        View v = activity.findViewById(R.id.comment_header_view);
        // The header view sits somewhere inside the pager, so the loop climbs through parents
        // until it reaches the pager.
        while (!(v instanceof MovieCommentPager)) {
            v = (View) v.getParent();
        }
        return (MovieCommentPager) v;
    }

    private static Dialog typeInDialog(MovieCommentPager pager, String text) {
        // The edit label opens the input dialog, which then becomes the latest dialog.
        pager.findViewById(R.id.tv_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        // Sends at once; callers check the outcome.
        dialog.findViewById(R.id.fl_btn_send).performClick();
        return dialog;
    }

    private static View firstCard(MovieCommentPager pager) {
        RecyclerView list = pager.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cards are told apart by having a tv_content view. Only laid-out children are
            // searched, so null means no card is on screen yet.
            if (list.getChildAt(i).findViewById(R.id.tv_content) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void postedCommentIsListedFirstAndCanBeLiked() throws Exception {
        MovieCommentPager pager = openCommentTab();
        typeInDialog(pager, "结局太意外了");
        waitForAdvancingTheClock("listed", () -> firstCard(pager) != null
                && "结局太意外了".contentEquals(((TextView) firstCard(pager).findViewById(R.id.tv_content)).getText()));
        assertTrue(ShadowToast.showedToast("发送成功！"));
        // The card's time text ends with the episode label.
        assertTrue(((TextView) firstCard(pager).findViewById(R.id.tv_time)).getText().toString().endsWith("·第1集"));
        // The new comment is entry 0 of the stored list.
        assertEquals("结局太意外了", stored(0).get(0).getAsJsonObject().get("commentContent").getAsString());

        firstCard(pager).findViewById(R.id.tv_up).performClick();
        waitForAdvancingTheClock("like stored", () -> {
            try {
                // Passes once the server's first stored comment has a like count of 1; the lambda
                // cannot throw checked exceptions, so any failure of the GET becomes an
                // AssertionError.
                return stored(0).get(0).getAsJsonObject().get("commentUp").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void replyIsPostedUnderTheComment() throws Exception {
        MovieCommentPager pager = openCommentTab();
        typeInDialog(pager, "第一集很好看");
        waitForAdvancingTheClock("listed", () -> firstCard(pager) != null);
        // The parent id is the stored id of the comment just posted.
        int parent = stored(0).get(0).getAsJsonObject().get("id").getAsInt();
        // the send interval (5 s) has to pass before the next send
        DefaultSPTools.getInstance().putLong("send_last_time", 0L);

        // Clicking a card's text opens a reply dialog for that comment.
        firstCard(pager).findViewById(R.id.tv_content).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edit_content)).setText("同意楼上");
        reply.findViewById(R.id.fl_btn_send).performClick();
        waitForAdvancingTheClock("reply stored", () -> {
            try {
                // Passes once exactly one reply is stored under the parent.
                return stored(parent).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("同意楼上", stored(parent).get(0).getAsJsonObject().get("commentContent").getAsString());
    }

    @Test
    public void commentsRepliesOpenInItsDetailPanel() throws Exception {
        MovieCommentPager pager = openCommentTab();
        typeInDialog(pager, "第一集很好看");
        waitForAdvancingTheClock("listed", () -> firstCard(pager) != null);

        // Clicking the card's reply area opens the detail panel.
        firstCard(pager).findViewById(R.id.layout_replay).performClick();
        // The panel is found from the root view, outside the pager.
        View panel = pager.getRootView().findViewById(R.id.comment_detail_layout);
        waitForAdvancingTheClock("panel shows the comment", () -> panel.isShown()
                && panel.findViewById(R.id.tv_content) != null && panel.findViewById(R.id.tv_content).isShown()
                && "第一集很好看".contentEquals(((TextView) panel.findViewById(R.id.tv_content)).getText()));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        MovieCommentPager pager = openCommentTab();
        // An empty string is refused in the dialog itself: a toast, the dialog stays open and
        // nothing is stored.
        Dialog dialog = typeInDialog(pager, "");
        assertTrue(ShadowToast.showedToast("输入不能为空"));
        assertTrue(dialog.isShowing());
        assertEquals(0, stored(0).size());
    }

    @Test
    public void commentTheServerRefusesCountsNoTask() throws Exception {
        // The comment task, from the list the task centre fetches, not yet counted today.
        FragmentTaskCenter.start(RuntimeEnvironment.getApplication());
        // The task centre is built from its started intent so the task list loads.
        Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitForAdvancingTheClock("task list", () -> TaskHelper.getInstance().getTaskList() != null);
        // The key is removed so any value found later can only have been written during this test.
        PreferencesUtils.remove(GlobalApp.appContext, "task_comment");

        MovieCommentPager pager = openCommentTab();
        // Blank text passes the dialog's length check; the server refuses it.
        typeInDialog(pager, "   ");
        // Waits for the server's refusal toast.
        waitForAdvancingTheClock("refused", () -> ShadowToast.showedToast("评论内容不能为空"));
        // A null value means the refused comment wrote nothing under task_comment.
        assertNull(PreferencesUtils.get(GlobalApp.appContext, "task_comment", Object.class, null));
    }
}
