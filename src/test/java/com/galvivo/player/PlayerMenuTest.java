/*
 * A Robolectric test opens the player activity, finds the player view, and taps its menu button to
 * show the menu. It then picks a speed item and a size item by their labels and reads the results
 * back from the core player. A helper scans a menu group's children for the item whose name label
 * matches.
 */
package com.galvivo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.player.views.PlayerMenuImpl;
import com.galvivo.utils.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The player's own menu: the controller's menu button opens it and a picked speed and picture
 * size reach the core player through PlayerAdapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerMenuTest {

    private static View itemNamed(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView label = group.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares the CharSequence label directly; the scan assumes every child
            // has a name view.
            if (name.contentEquals(label.getText())) {
                return group.getChildAt(i);
            }
        }
        // Failing with the missing label's text makes a renamed menu item easy to spot.
        throw new AssertionError("no menu item " + name);
    }

    @Test
    public void menuButtonOpensTheMenuAndPickedSpeedAndSizeReachThePlayer() {
        // The app context is registered before the activity is built, which the player setup uses.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HivePlayerActivity.class);
        HivePlayerActivity activity = Robolectric.buildActivity(HivePlayerActivity.class, intent).setup().get();
        BaseVideoPlayerView playerView = activity.findViewById(R.id.video_player);
        PlayerMenuImpl menu = playerView.viewHolder.menu;
        assertEquals(View.GONE, menu.getVisibility());

        playerView.findViewById(R.id.iv_menu).performClick();
        // The menu shows only after the posted work runs, so the looper is idled before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.getVisibility());

        itemNamed((ViewGroup) menu.findViewById(R.id.layout_menu_speed), "2.0倍").performClick();
        itemNamed((ViewGroup) menu.findViewById(R.id.layout_menu_size), "4:3").performClick();
        assertEquals(2.0f, playerView.getCorePlayer().getSpeed(), 0f);
        // After picking 4:3, the core player reports aspect value 5; the speed is compared with
        // zero tolerance.
        assertEquals(5, playerView.getCorePlayer().getAspect());
    }
}
