/*
 * Tests the drama detail page. It covers opening a drama by movieId, the cover preview and its
 * gestures, the episode list, resuming from saved history, the aspect menu, full screen, the rule
 * that one detail page closes the previous one, and the error state. open() is package-visible and
 * MovieCommentTest also uses it. Loading, playback and fades all complete only while the clock
 * advances, so the tests wait with waitForAdvancingTheClock. Drama ids 3, 5 and 6 load content,
 * and 999 is used for the failure case.
 */
package com.galvivo.module.player;

import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static com.galvivo.module.BrowseTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job: watch a drama on its detail page (PlayDetailActvity), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayDetailTest {

    /**
     * Unlike MovieCommentTest, these tests set up the config with no demo login.
     */
    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    /**
     * The page is built with only the movieId extra and run through setup(). The controller is
     * returned so callers can drive pause, stop, destroy or recreate themselves.
     */
    static ActivityController<PlayDetailActvity> open(int movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class);
        intent.putExtra("movieId", movieId);
        return Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
    }

    /** The item of the episode list (on the detail pager's header) titled so. */
    static View episodeItem(PlayDetailActvity activity, String title) {
        // Each child of the episode card's content layout is one episode item, and its tv_name
        // holds the title.
        ViewGroup items = activity.findViewById(R.id.movie_episode_card).findViewById(R.id.layout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            // A child without tv_name gives null here, and getText() on the next line then throws.
            TextView label = items.getChildAt(i).findViewById(R.id.tv_name);
            if (title.contentEquals(label.getText())) {
                return items.getChildAt(i);
            }
        }
        // Null means the list is not built yet or has no such title, which lets callers use this
        // helper directly as a wait condition.
        return null;
    }

    /** The picture preview over the detail page, as a tap on the drama's cover opens it. */
    private View openPreview(PlayDetailActvity activity) {
        waitForAdvancingTheClock("detail shown", () -> activity.findViewById(R.id.movie_info_card) != null);
        // The preview is opened by posting the same event a cover tap posts, with a picture URL
        // under the rule's base URL.
        EventBus.getDefault().post(new ShowImagePreviewsEvent(backend.baseUrl() + "/img/actor1.png"));
        waitForAdvancingTheClock("preview shown", () -> activity.findViewById(R.id.image_touch_view) != null);
        return activity.findViewById(R.id.image_touch_view);
    }

    @Test
    public void previewTappedTwiceCloses() throws Exception {
        View image = openPreview(open(3).get());
        // The time is taken before the taps, so the wait below can also require that more than 500
        // ms of clock have passed.
        long tapped = SystemClock.uptimeMillis();
        // Two clicks with no clock advance between them make the double tap that closes the
        // preview.
        image.performClick();
        image.performClick();
        // until after the preview's closing fade
        waitForAdvancingTheClock("preview closed", () -> !PreviewImageView.Companion.isShowing()
                && SystemClock.uptimeMillis() - tapped > 500);
    }

    /** A touch event of fingers 0, 1, ... at the given {x, y}. */
    private static MotionEvent touch(long downTime, int action, float[]... fingers) {
        // Each finger gets one PointerProperties and one PointerCoords. Index i is given pointer
        // id i, so the first array passed in is finger 0.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
        }
        // The event time is now and the down time is the caller's. The fixed arguments are meta
        // state 0, button state 0, x and y precision 1, device 0, edge flags 0, touchscreen source
        // and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void pinchingThePreviewZoomsWithoutClosingIt() throws Exception {
        View image = openPreview(open(3).get());
        long down = SystemClock.uptimeMillis();
        // Pointer down and up actions carry the acting pointer's index shifted by
        // ACTION_POINTER_INDEX_SHIFT, and index 1 marks the second finger.
        int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[]{100, 300}));
        // The two fingers start 100 px apart along y 300.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | secondFinger, new float[]{100, 300}, new float[]{200, 300}));
        // Both fingers spread to x 50 and x 300, now 250 px apart, so the span grows 2.5 times,
        // which is a zoom in.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[]{50, 300}, new float[]{300, 300}));
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | secondFinger, new float[]{50, 300}, new float[]{300, 300}));
        // The last finger lifts where it was moved to, at 50,300.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[]{50, 300}));
        // until after the preview's closing fade
        waitForAdvancingTheClock("fade time", () -> SystemClock.uptimeMillis() - down > 500);
        // The preview is still showing after the fade time, so the pinch was not taken as a
        // closing tap.
        assertTrue(PreviewImageView.Companion.isShowing());

        ((View) image.getParent()).findViewById(R.id.iv_close).performClick();
        waitForAdvancingTheClock("preview closed", () -> !PreviewImageView.Companion.isShowing());
    }

    @Test
    public void dramaOpensWithItsInfoAndEpisodes() throws Exception {
        PlayDetailActvity activity = open(3).get();
        waitForAdvancingTheClock("detail shown", () -> activity.findViewById(R.id.movie_info_card) != null);
        View info = activity.findViewById(R.id.movie_info_card);
        assertEquals("长街旧事", ((TextView) info.findViewById(R.id.tv_movie_name)).getText().toString());
        // trim() removes only the outer spacing; the two actor names must still be separated by
        // exactly two spaces.
        assertEquals("林一  孙月", ((TextView) info.findViewById(R.id.tv_actor)).getText().toString().trim());
        ViewGroup items = activity.findViewById(R.id.movie_episode_card).findViewById(R.id.layout_content);
        // Drama 3 has six episode items, and one of them is titled 第6集.
        assertEquals(6, items.getChildCount());
        assertTrue(episodeItem(activity, "第6集") != null);
    }

    @Test
    public void aDramaAloneInItsCategoryShowsItsInfoAndEpisodes() throws Exception {
        // The variety show and the anime, each alone in its category: no recommendations under their info.
        String[] names = {"周末大冒险", "小狐狸的森林"};
        int[] episodes = {3, 5};
        for (int i = 0; i < names.length; i++) {
            // Ids 5 and 6 are opened in turn, and 5 + i lines up with names[i] and episodes[i].
            PlayDetailActvity activity = open(5 + i).get();
            // Here the info card must also be shown, not just present in the view tree.
            waitForAdvancingTheClock("detail shown", () -> activity.findViewById(R.id.movie_info_card) != null
                    && activity.findViewById(R.id.movie_info_card).isShown());
            View info = activity.findViewById(R.id.movie_info_card);
            assertEquals(names[i], ((TextView) info.findViewById(R.id.tv_movie_name)).getText().toString());
            ViewGroup items = activity.findViewById(R.id.movie_episode_card).findViewById(R.id.layout_content);
            assertEquals(episodes[i], items.getChildCount());
        }
    }

    @Test
    public void playerTitleNamesTheDramaAndEpisodeNumber() throws Exception {
        PlayDetailActvity activity = open(3).get();
        waitForAdvancingTheClock("title shown", () -> activity.getCurrentVideoBean() != null);
        TextView title = activity.getVideoPlayer().getNormalController().findViewById(R.id.tv_title);
        // The actual title is passed as the failure message. startsWith allows any text after the
        // drama name and episode part.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("长街旧事 (第1集)"));
    }

    @Test
    public void episodePlayedFromTheListResumesWhereItStopped() throws Exception {
        ActivityController<PlayDetailActvity> controller = open(3);
        PlayDetailActvity activity = controller.get();
        // The wait for the episode-2 item ensures the list is built before it is clicked.
        waitForAdvancingTheClock("episodes", () -> episodeItem(activity, "第2集") != null);
        episodeItem(activity, "第2集").performClick();
        BaseVideoPlayerView player = activity.getVideoPlayer();
        // Three things are required: the URL check makes sure episode 2 is the one playing, not
        // the first episode, and a position of at least 1000 ms gives the history a nonzero time
        // to save.
        waitForAdvancingTheClock("episode 2 playing", () -> player.getCorePlayer().isPlaying()
                && player.getCurrentPlayUrl() != null && player.getCurrentPlayUrl().endsWith("/2.m3u8")
                && player.getCorePlayer().getCurrentPosition() >= 1000);
        // The episode's path is kept because the history lookups below are keyed by drama id and
        // path.
        String path = activity.getCurrentVideoBean().getPath();
        assertEquals(2, activity.getCurrentVideoBean().getEpisode());

        // Leaving the page saves where playback stood.
        controller.pause().stop();
        // The wait ends once the saved time for drama 3 at this path reaches 1000 ms. saved is
        // then read once, so the later comparisons use the same value.
        waitForAdvancingTheClock("history row", () -> VideoRecordService.getCurrTime(3, path) >= 1000);
        int saved = VideoRecordService.getCurrTime(3, path);
        // The drama's record must name episode 2 as its last video part.
        assertEquals(2, VideoRecordService.getRecord(3).getVideoPart());
        controller.destroy();

        // Opened again, the drama goes on with episode 2 from the saved time.
        PlayDetailActvity again = open(3).get();
        BaseVideoPlayerView player2 = again.getVideoPlayer();
        // A position at or past the saved time shows playback went on from the saved point rather
        // than from zero.
        waitForAdvancingTheClock("resumed", () -> player2.getCorePlayer().isPlaying() && player2.getCorePlayer().getCurrentPosition() >= saved);
        assertEquals(path, again.getCurrentVideoBean().getPath());
        // The toast must be the fixed prefix joined with StringUtils.formatTime(saved).
        assertEquals("上次播放到" + StringUtils.formatTime(saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratioPickedInTheMoreMenuIsAppliedToTheNextEpisode() throws Exception {
        PlayDetailActvity activity = open(3).get();
        BaseVideoPlayerView player = activity.getVideoPlayer();
        // Both playback and the episode list must be ready before the menu is opened and the
        // episode is switched.
        waitForAdvancingTheClock("playing", () -> player.getCorePlayer().isPlaying() && episodeItem(activity, "第2集") != null);
        player.findViewById(R.id.iv_menu).performClick();
        // The size rows are read straight from the player's viewHolder.menu, inside
        // layout_menu_size.
        ViewGroup sizes = player.viewHolder.menu.findViewById(R.id.layout_menu_size);
        // Every row titled 4:3 is clicked. If there is no such row nothing is clicked, and the
        // aspect assertion below fails.
        for (int i = 0; i < sizes.getChildCount(); i++) {
            if ("4:3".contentEquals(((TextView) sizes.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                sizes.getChildAt(i).performClick();
            }
        }

        // The ratio is picked before the switch, so the check below shows the choice carries over
        // to the next episode.
        episodeItem(activity, "第2集").performClick();
        waitForAdvancingTheClock("episode 2 playing", () -> player.getCorePlayer().isPlaying()
                && player.getCurrentPlayUrl().endsWith("/2.m3u8"));
        // 4:3 is aspect 5
        assertEquals(5, player.getCorePlayer().getAspect());
    }

    @Test
    public void scaleButtonTakesThePlayerToFullScreen() throws Exception {
        PlayDetailActvity activity = open(3).get();
        BaseVideoPlayerView player = activity.getVideoPlayer();
        waitForAdvancingTheClock("episodes", () -> episodeItem(activity, "第2集") != null);
        episodeItem(activity, "第2集").performClick();
        waitForAdvancingTheClock("playing", () -> player.getCorePlayer().isPlaying());
        // the first tap settles the small portrait player, the second goes full screen
        activity.findViewById(R.id.image_scale).performClick();
        waitForAdvancingTheClock("laid out", () -> !player.isLayoutRequested());
        activity.findViewById(R.id.image_scale).performClick();
        waitForAdvancingTheClock("full screen", () -> !player.isLayoutRequested()
                && player.getHeight() == activity.getWindow().getDecorView().getHeight());
        // The 选集 text must be visible inside the full-screen player.
        assertTrue(findText(player, "选集").isShown());
    }

    @Test
    public void eachNewDetailPageClosesThePreviousOne() throws Exception {
        // The first page is kept as a controller so it can be taken down later; the second only
        // needs the activity.
        ActivityController<PlayDetailActvity> first = open(3);
        PlayDetailActvity second = open(5).get();
        // Opening drama 5 must mark the page of drama 3 as finishing at once.
        assertTrue(first.get().isFinishing());
        // The first page is torn down after the second one took its place.
        first.pause().stop().destroy();
        // Opening drama 6 must in turn mark the page of drama 5 as finishing.
        open(6);
        assertTrue(second.isFinishing());
    }

    @Test
    public void aDramaThatFailsToLoadShowsTheErrorAndItsRetryLoadsAgain() throws Exception {
        // Drama 999 gives no detail, so the stateful layout is expected to switch to ERROR.
        PlayDetailActvity activity = open(999).get();
        StatefulLayout state = activity.findViewById(R.id.layout_content_state);
        waitForAdvancingTheClock("error shown", () -> state.getState() == AbsStatefulLayout.State.ERROR);
        // The old retry button is kept so the wait below can tell a new error view from this one.
        View retry = state.findViewById(R.id.btn_retry);
        retry.performClick();
        // The reload fails again and puts up a new error view.
        waitForAdvancingTheClock("loaded again", () -> state.getState() == AbsStatefulLayout.State.ERROR
                && state.findViewById(R.id.btn_retry) != null && state.findViewById(R.id.btn_retry) != retry);
    }
}
