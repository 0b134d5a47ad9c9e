/*
 * These Robolectric tests host the short-video feed fragment, either directly or as the tab slot,
 * in an activity. They then poll until the adapter's data, the card views laid out by the layout
 * manager and the player view inside a card reach the expected state. Three static helpers read
 * those layers: the adapter list, the card at a position, and the player attached to that card.
 * Each helper returns null when a layer is not there yet, so a poll can simply keep waiting. The
 * feed test then scrolls and flings the list and checks that the one player instance follows the
 * feed.
 */
package com.galvivo.module.shortvideo;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.TabHelper;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.player.BaseVideoPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The short-video feed: FragmentPagePlayer pages the stand-in's short videos into full-page
 * cards, the first card gets the shared player (and goes into the watch history), and a fling to the card eight from the end of the
 * first page moves the player there and loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShortVideoFeedTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    private static void await(BooleanSupplier done) {
        // Every wait in this class goes through this one call, so changing the 100 ms argument
        // changes the pacing of all the polls below.
        waitForAdvancingTheClock("condition", Duration.ofMillis(100), done);
    }

    private static List<CardItemData> data(RecyclerView list) {
        // The cast assumes the list's adapter is a RecyclerAdapter; the returned list is the
        // adapter's own data, so its size grows as pages load.
        return ((RecyclerAdapter) list.getAdapter()).getData();
    }

    private static SnapFullVideoCardImpl card(RecyclerView list, int position) {
        View view = list.getLayoutManager().findViewByPosition(position);
        // This gives null both when the position is not laid out and when its view is some other
        // type, so the await lambdas can call it before the card exists without failing.
        return view instanceof SnapFullVideoCardImpl ? (SnapFullVideoCardImpl) view : null;
    }

    private static BaseVideoPlayerView playerIn(SnapFullVideoCardImpl card) {
        // A missing card counts as "no player", which lets polls chain card(...) into
        // playerIn(...) without a null check.
        if (card == null) {
            return null;
        }
        FrameLayout wrapper = card.findViewById(R.id.video_wrapper);
        // The player is taken as the wrapper's first child; an empty wrapper means the card has no
        // player yet, and any child there is assumed to be a BaseVideoPlayerView.
        return wrapper.getChildCount() > 0 ? (BaseVideoPlayerView) wrapper.getChildAt(0) : null;
    }

    @Test
    public void pagesShortVideosAndMovesThePlayerAlongTheFeed() throws Exception {
        FragmentPagePlayer fragment = new FragmentPagePlayer();
        FragmentActivity activity = hostInActivity(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);

        // the first page: 20 of the stand-in's 23 short videos, each card a full page
        await(() -> data(list).size() == 20);
        // A positive page height must be known by now, because the first card's content height is
        // checked against it below.
        assertTrue(FragmentPagePlayer.Companion.getPageHeight() > 0);
        // the first card becomes current after its delay and plays its own video
        await(() -> playerIn(card(list, 0)) != null);
        SnapFullVideoCardImpl first = card(list, 0);
        // Each card's content is stretched to exactly one page height, which is what makes one
        // card fill the list.
        assertEquals(FragmentPagePlayer.Companion.getPageHeight(), first.findViewById(R.id.layout_content).getLayoutParams().height);
        BaseVideoPlayerView player = playerIn(first);
        String firstPath = first.getMDramaBean().getVideos().get(0).getPath();
        // The player's URL is polled because playback may start a little after the player is
        // attached to the card.
        await(() -> firstPath.equals(player.getCurrentPlayUrl()));
        // the watch history keeps the card's drama with the played path
        int firstId = first.getMDramaBean().getId();
        // The watch record is written asynchronously, so the test waits for it before reading the
        // stored path.
        await(() -> VideoRecordService.getRecord(firstId) != null);
        assertEquals(firstPath, VideoRecordService.getRecord(firstId).getVideoId());

        // drag card 11 a little up and fling on: the snap target is card 12, eight from the end
        list.scrollToPosition(11);
        // Idling after each scroll runs the layout pass, so the scrollBy and fling start from card
        // 11 actually laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView.fling returns false when the velocity is below its minimum or nothing can
        // scroll, so this assert proves the gesture really started.
        assertTrue(list.fling(0, 8000));
        await(() -> data(list).size() == 23);
        // The check uses identity with the first player, so it proves the player was moved to card
        // 12 rather than a new one created.
        await(() -> playerIn(card(list, 12)) == player);
        SnapFullVideoCardImpl twelfth = card(list, 12);
        // Card 12 must be bound to the adapter's own item at that position, not just some card
        // laid out there.
        assertSame(data(list).get(12), twelfth.getMCardItemData());
        await(() -> twelfth.getMDramaBean().getVideos().get(0).getPath().equals(player.getCurrentPlayUrl()));
        // After the URL switch, the same player must still be the one in card 12's wrapper.
        assertSame(player, playerIn(twelfth));
    }

    @Test
    public void slowDragToTheNextCardMovesThePlayerThere() throws Exception {
        FragmentPagePlayer fragment = new FragmentPagePlayer();
        hostInActivity(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        await(() -> playerIn(card(list, 0)) != null);
        // The player is captured here so the drag can be checked to move this same instance to
        // card 1.
        BaseVideoPlayerView player = playerIn(card(list, 0));

        // a finger drags the first card two thirds of the way up over ten seconds and lets go: too
        // slow for a fling
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float from = list.getHeight() * 0.8f;
        // For a 1920 px list, from = 1536 and to = 1536 - 1280 = 256, so the finger travels two
        // thirds of the height upward.
        float to = from - list.getHeight() * 2 / 3f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 20; step++) {
            // This sends twenty moves 500 ms apart, so step 20 lands exactly on to at 10000 ms;
            // the low speed is meant to leave the snap to the position reached rather than to a
            // fling.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 500, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 20, 0));
        }
        // The lift comes 500 ms after the last move, at the same point, so no extra velocity is
        // added on release.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10500, MotionEvent.ACTION_UP, x, to, 0));
        // Identity again: the drag must hand the existing player to card 1.
        await(() -> playerIn(card(list, 1)) == player);
    }

    @Test
    public void theShortVideoTabPlaysTheFeed() throws Exception {
        // the tab slot's fragment for the tag f4, as MainTabActivity makes it
        Fragment tab = TabHelper.createFragment("f4", null, null);
        // This hosts the tab fragment directly, so this test covers the same feed reached through
        // the tab factory.
        hostInActivity(tab);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        await(() -> data(list).size() == 20);
        // Both conditions are checked in one poll because the card at position 0 may be rebound
        // while the player is still being attached.
        await(() -> playerIn(card(list, 0)) != null
                && card(list, 0).getMDramaBean().getVideos().get(0).getPath().equals(playerIn(card(list, 0)).getCurrentPlayUrl()));
    }
}
