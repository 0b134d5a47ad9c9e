/*
 * Sends a danmaku through the registered IDanmuManagerProvider for episode 2 of drama 1, then
 * waits until the sending view's presenter holds it. A second DanmuPresenter over a RecordingView
 * then requests from position 0, and stepping its play position checks that the danmaku is pushed
 * at second 12 and not before. setUp loads the provider as the app start does. tearDown leaves it
 * cleared with a fresh config, because the provider outlives the test.
 */
package com.galvivo.danmu;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvivo.BackendStandInRule;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmaku: one sent through the danmu provider at a play time reaches the backend stand-in, and a
 * view opened later for the same episode gets it from there and shows it once playback reaches
 * that time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmuSendShowTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    @Before
    public void setUp() {
        // As MaxApplication does at start.
        ComponentManager.getInstance().loadComponent("com.galvivo.danmu.DanmuManagerProvider");
    }

    @After
    public void tearDown() {
        // The provider is registered for the whole test run: it is left with no episode and no view.
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        provider.clear();
        provider.setConfig(new DanmuConfig());
    }

    @Test
    public void danmuSentAtATimeIsShownWhenPlaybackReachesIt() throws Exception {
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        // What the detail page sets for the episode that plays.
        DanmuConfig config = provider.getConfig();
        // The fields are set on the provider's own config object, and update() is called only
        // after all three are in place.
        config.dramaId = 1;
        config.dramaName = "测试剧";
        config.episode = 2;
        config.update();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view comes from the provider as a DanmuLayout. The presenter of its danmu_view child
        // is the one whose map shows what was sent.
        DanmuLayout playing = (DanmuLayout) provider.createDanmuView(activity);
        DanmuPresenter sender = (DanmuPresenter) ((DanmuView) playing.findViewById(R.id.danmu_view)).getPresenter();
        // CommentInputDialog (mode 1) sends at the play time in seconds, one ahead.
        provider.send("这段太精彩了", 12, "#FF5252");
        // Once the server took it, the sender shows it locally too.
        waitFor(() -> !sender.danmuMap.isEmpty());

        // The episode is opened again later: a new view asks the server for its danmaku.
        List<DanmuItemModel> shown = new ArrayList<>();
        // A second presenter over a recording view stands in for a later screen; nothing from the
        // sending view is shared with it except the server.
        DanmuPresenter presenter = new DanmuPresenter(new RecordingView(shown));
        presenter.request(0);
        // Entries are keyed by play second as a long, so the danmaku sent at 12 appears under 12L.
        waitFor(() -> presenter.danmuMap.containsKey(12L));

        // At second 11 nothing is pushed; at 12 exactly one item is. The RecordingView's list
        // shows both.
        presenter.setPosition(11);
        assertTrue(shown.isEmpty());
        presenter.setPosition(12);
        assertEquals(1, shown.size());
        assertEquals("这段太精彩了", shown.get(0).text);
        // "#FF5252" arrives as 0xFFFF5252: the RGB from the string with full alpha added.
        assertEquals(0xFFFF5252, shown.get(0).textColor);
    }

    /** The rendering surface, reduced to what was pushed into it. */
    private static class RecordingView implements IDanmuView {
        /**
         * The same list the test holds, so items pushed by the presenter are visible to it
         * directly.
         */
        private final List<DanmuItemModel> shown;

        RecordingView(List<DanmuItemModel> shown) {
            this.shown = shown;
        }

        @Override
        public void addDanmu(DanmuItemModel item) {
            shown.add(item);
        }

        @Override
        public boolean isEnabled() {
            // Reports enabled and never paused; the lifecycle methods below do nothing.
            return true;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public void clear() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }
}
