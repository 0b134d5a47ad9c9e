/*
 * Checks that a favorited drama shows up in the favorites list, and that watch history shows up in
 * the history list, whether it comes from playback on this device or from a record synced from
 * another device. Each list screen is opened through its static start method, and the activity is
 * then built from the Intent Robolectric queued. The text search walks the visible views until a
 * title appears. The backend rule starts with the configuration loaded and the demo user logged
 * in. The first and third tests open drama 3 through PlayDetailTest.open and expect its title. The
 * second test posts a record for drama 6 and expects that title.
 */
package com.galvivo.module.player;

import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static com.galvivo.module.player.PlayDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.BackendStandInRule;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.personal.AccountTest;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.NetHelper;
import com.galvivo.player.BaseVideoPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Jobs: favorites and watch history, from the detail page to their lists (FragmentFavorite, FragmentRecord). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteRecordListTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig().loggedInAsDemo();

    /**
     * Depth-first search that stops at the first shown TextView whose text equals the target.
     * contentEquals compares the characters, so styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the most recently queued started Intent. It must be called right after the matching
     * start method, or it would build the wrong screen.
     */
    private static Activity startedScreen() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
    }

    @Test
    public void favoritedDramaIsInTheFavoritesList() throws Exception {
        PlayDetailActvity activity = open(3).get();
        waitForAdvancingTheClock("detail shown", () -> activity.findViewById(R.id.movie_info_card) != null);
        // The favorite button sits inside the extra card, so the lookup starts there.
        View favorite = activity.findViewById(R.id.movie_extra_card).findViewById(R.id.tv_favorite);
        favorite.performClick();
        // Selection is the sign that the favorite was accepted, and only then is the list opened.
        waitForAdvancingTheClock("favorited", favorite::isSelected);

        FragmentFavorite.start(RuntimeEnvironment.getApplication());
        Activity favorites = startedScreen();
        waitForAdvancingTheClock("listed", () -> shows(favorites.getWindow().getDecorView(), "长街旧事"));
    }

    @Test
    public void dramaWatchedOnAnotherDeviceIsInTheHistoryList() {
        // Logging in again through the screen gives the API calls below a session for the demo
        // user.
        Activity login = AccountTest.logIn("demo", "123456");
        waitForAdvancingTheClock("logged in", login::isFinishing);
        // the demo user's record as the app syncs it from another device
        Map<String, Object> record = new HashMap<>();
        // The username must match the logged-in user for the record to belong to this account's
        // history.
        record.put("username", "demo");
        record.put("currTime", 120);
        record.put("updateTime", "2024-05-01 20:00:00");
        // The id and URL are built from the backend's base URL, so they stay valid on whatever
        // port the server was given.
        record.put("videoId", backend.baseUrl() + "/media/6/1.m3u8");
        record.put("videoDramaId", 6);
        record.put("videoUrl", backend.baseUrl() + "/media/6/1.m3u8");
        record.put("videoName", "小狐狸的森林");
        record.put("videoType", 4);
        record.put("videoSession", 1);
        record.put("videoPart", 1);
        record.put("videoCover", "");
        // The sync must return 200 before the history screen opens, or there would be nothing to
        // list.
        assertEquals(200, BaseApiService.getInstance().syncVideoRecord(NetHelper.jsonBody(record)).blockingFirst().getCode());

        FragmentRecord.start(RuntimeEnvironment.getApplication());
        Activity history = startedScreen();
        waitForAdvancingTheClock("listed", () -> shows(history.getWindow().getDecorView(), "小狐狸的森林"));
    }

    @Test
    public void watchedDramaIsInTheHistoryList() throws Exception {
        PlayDetailActvity activity = open(3).get();
        // The episode list loads asynchronously, so the test waits for the "第2集" item to exist
        // before clicking it.
        waitForAdvancingTheClock("episodes", () -> PlayDetailTest.episodeItem(activity, "第2集") != null);
        PlayDetailTest.episodeItem(activity, "第2集").performClick();
        BaseVideoPlayerView player = activity.getVideoPlayer();
        // Requires real progress, at least 1000 ms of position, and not just a started player, so
        // there is a watch position worth recording.
        waitForAdvancingTheClock("playing", () -> player.getCorePlayer().isPlaying() && player.getCorePlayer().getCurrentPosition() >= 1000);
        // Finishing the page is what leads to the local record row for drama 3, which the next
        // wait checks.
        activity.finish();
        waitForAdvancingTheClock("history row", () -> VideoRecordService.getRecord(3) != null);

        FragmentRecord.start(RuntimeEnvironment.getApplication());
        Activity history = startedScreen();
        // The history screen is expected to show the drama's title, the same one the favorites
        // test looks for.
        waitForAdvancingTheClock("listed", () -> shows(history.getWindow().getDecorView(), "长街旧事"));
    }
}
