/*
 * Hosts FragmentListPlayer, whose view holds a list and a float layer with a
 * ListFloatVideoFragment, and tracks where the single player's container is parented and how it is
 * sized. After a tap on item 1's thumbnail, the container sits in the float layer, translated to
 * the thumbnail's top and sized to its height. A landscape turn moves it to the fragment's root
 * view at full height, and portrait brings it back over the same item. Waits advance the clock in
 * 50 ms steps, and orientation is changed without recreating the activity, so the held views stay
 * valid.
 */
package com.galvivo.module.listplayer;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.bird.R;
import com.galvivo.card.ListPlayerVideoCardImpl;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.list_video.BaseSampleVideoPlayer;
import com.galvivo.player.list_video.ListFloatVideoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The list player: a tap on a feed item's picture floats the page's one player over that item,
 * playing the item's first video; turned to landscape the player fills the page, and turned back
 * it returns over the same item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListPlayerFloatTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    /**
     * Checks done again and again, advancing the clock by 50 ms between checks, until it holds.
     */
    private static void await(BooleanSupplier done) {
        waitForAdvancingTheClock("condition", Duration.ofMillis(50), done);
    }

    /**
     * Copies the current configuration so only orientation differs, and calls
     * onConfigurationChanged directly, so the activity is not recreated and the fragment, player
     * and views the test holds stay the same objects.
     */
    private static void turn(FragmentActivity activity, int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        activity.onConfigurationChanged(config);
        // Idle so the layout changes posted by the turn run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedItemFloatsThePlayerOverItAndItReturnsThereFromFullscreen() throws Exception {
        FragmentListPlayer fragment = new FragmentListPlayer();
        FragmentActivity activity = hostInActivity(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        ViewGroup floatLayer = fragment.getView().findViewById(R.id.layout_float_player);
        // Seven adapter items plus more than one laid-out child are needed, because position 1
        // must have a view for findViewByPosition below.
        await(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);
        ListFloatVideoFragment floatFragment =
                (ListFloatVideoFragment) fragment.getChildFragmentManager().findFragmentById(R.id.layout_float_player);
        BaseSampleVideoPlayer player = floatFragment.getPlayer();
        // The container is held rather than the player, because the container is what gets moved
        // between parents, translated and resized.
        View playerContainer = (View) player.getParent();

        // the second item: its picture is tapped
        ListPlayerVideoCardImpl item = (ListPlayerVideoCardImpl) list.getLayoutManager().findViewByPosition(1);
        // The adapter item at position 1 wraps the drama whose first video the tap should play.
        DramaBean drama = (DramaBean) ((RecyclerAdapter) list.getAdapter()).getData().get(1).getData();
        View picture = item.findViewById(R.id.iv_thumb);
        picture.performClick();
        // Waits on the URL the player reports, so it ends only once item 1's first video is set,
        // not an earlier one.
        await(() -> drama.getVideos().get(0).getPath().equals(player.getCurrentPlayUrl()));

        // the player floats over the item's picture, above the list
        assertSame(floatLayer, playerContainer.getParent());
        assertEquals(View.VISIBLE, player.getVisibility());
        // Expected Y is the item's top in the list plus the picture's top in the item; an item at
        // 300 px with its picture at 20 px gives 320, within 1 px.
        assertEquals(item.getTop() + picture.getTop(), playerContainer.getTranslationY(), 1f);
        assertEquals(picture.getHeight(), playerContainer.getLayoutParams().height);
        // The tag object is the same DramaBean instance as the tapped item's data.
        assertSame(drama, floatFragment.getTagObject());

        // landscape: the player fills the page
        turn(activity, Configuration.ORIENTATION_LANDSCAPE);
        // Now a direct child of the fragment's root view, outside the float layer.
        assertSame(fragment.getView(), playerContainer.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, playerContainer.getLayoutParams().height);

        // back to portrait: it returns over the same item, still playing its video
        turn(activity, Configuration.ORIENTATION_PORTRAIT);
        // Waited rather than asserted at once, because the return to the item finishes only after
        // the clock moves on past the turn's idle.
        await(() -> playerContainer.getLayoutParams().height == picture.getHeight());
        assertSame(floatLayer, playerContainer.getParent());
        assertEquals(item.getTop() + picture.getTop(), playerContainer.getTranslationY(), 1f);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The same path after both turns means the player kept the item's video rather than
        // starting another.
        assertEquals(drama.getVideos().get(0).getPath(), player.getCurrentPlayUrl());
    }
}
