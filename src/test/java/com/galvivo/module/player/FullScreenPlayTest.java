/*
 * Tests full-screen playback. A plain host activity calls HorizontalPlayerActivity.startPlayback,
 * the test reads back the Intent that call started, and then builds the player activity from that
 * same Intent, so the player gets exactly the extras startPlayback put in. One test waits for real
 * playback of an m3u8 link served under the rule's base URL. The other opens the sleep-timer menu
 * and checks that it still lists its choices after an activity recreate.
 */
package com.galvivo.module.player;

import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.player.BaseVideoPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job: play a link full screen (HorizontalPlayerActivity.startPlayback, as the download cards do). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullScreenPlayTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    @Test
    public void linkPlaysFullScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = backend.baseUrl() + "/media/2/line1/1.m3u8";
        HorizontalPlayerActivity.startPlayback(host, url, "笑满人间");
        // getNextStartedActivity takes the Intent recorded on the host. If startPlayback started
        // nothing it is null, and the next line fails with a NullPointerException rather than an
        // assertion message.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HorizontalPlayerActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so the player view
        // can be looked up on the next line.
        HorizontalPlayerActivity activity = Robolectric.buildActivity(HorizontalPlayerActivity.class, started).setup().get();
        BaseVideoPlayerView player = activity.findViewById(R.id.detail_player);
        // The clock is advanced until the core player both reports playing and has a position
        // above zero, so the stream has actually advanced rather than only been queued.
        waitForAdvancingTheClock("playing", () -> player.getCorePlayer().isPlaying() && player.getCorePlayer().getCurrentPosition() > 0);
        // The URL given to startPlayback must reach the player unchanged.
        assertEquals(url, player.getCurrentPlayUrl());
        assertTrue(player.getCorePlayer().getDuration() > 0);
    }

    @Test
    public void sleepTimerMenuStillListsItsChoicesAfterTheScreenTurns() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalPlayerActivity.startPlayback(host, backend.baseUrl() + "/media/2/line1/1.m3u8", "笑满人间");
        ActivityController<HorizontalPlayerActivity> controller =
                Robolectric.buildActivity(HorizontalPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.image_auto_close).performClick();
        // Idling the main looper runs the work the click posted, so the menu fragment is committed
        // before the recreate.
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the screen rebuilds the page, and the system rebuilds the open menu with it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is looked up by the tag it was shown under. After recreate() this is the
        // instance the fragment manager restored; if nothing was restored the cast passes on null
        // and getView() below throws.
        AutoCloseMenuListDialog menu = (AutoCloseMenuListDialog)
                controller.get().getSupportFragmentManager().findFragmentByTag("AutoCloseMenuListDialog");
        RecyclerView list = menu.getView().findViewById(R.id.recycler_view);
        // A menu restored without its choices would report fewer than the five entries expected
        // here.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
