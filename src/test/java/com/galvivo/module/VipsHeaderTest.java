/*
 * Hosts FragmentVips alone in an activity and follows its header from loaded content to a started
 * screen. The carousel card, the horizontal recommendation card and a topic row are each awaited
 * by their text, since they fill in separately. Clicking the topic's more button must start
 * ActivityTopicMovieList. The captured intent is then used to build that activity, so the topic
 * list depends on the extras the header put into the intent, and its names are checked in the
 * order served.
 */
package com.galvivo.module;

import static com.galvivo.AppTestSupport.hostInActivity;
import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.findText;
import static com.galvivo.module.BrowseTestSupport.first;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.card.VipsHorizontalCardImpl;
import com.galvivo.card.VipsViewPagerCardImpl;
import com.galvivo.module.feed.ActivityTopicMovieList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The VIP page's header (FragmentVips): the VIP carousel, the VIP recommendations and the topics,
 * a topic opening its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipsHeaderTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    @Test
    public void headerShowsCarouselAndRecommendationsAndATopicOpensItsList() {
        FragmentVips vips = new FragmentVips();
        FragmentActivity activity = hostInActivity(vips);
        View root = vips.getView();
        // the carousel's pages (config.vip.carousel) and the recommended dramas (config.index.viprecommend)
        waitFor("carousel", () -> findText(first(root, VipsViewPagerCardImpl.class), "会员抢先看") != null);
        // Looked up after the carousel wait, so the header has content, but the card's own dramas
        // are still awaited because they may arrive later.
        View recommended = first(root, VipsHorizontalCardImpl.class);
        waitFor("recommended", () -> findText(recommended, "云上之城") != null && findText(recommended, "小狐狸的森林") != null);
        // The lookup on the next line relies on this wait, since findText returns null until the
        // topic is shown and getParent would then throw.
        waitFor("topics", () -> findText(root, "林一作品") != null);

        // The title's parent is taken as the topic row, so tv_more is searched only inside this
        // topic and not in another section.
        View topic = (View) findText(root, "林一作品").getParent();
        topic.findViewById(R.id.tv_more).performClick();
        // Robolectric does not launch the started activity by itself; the intent is only recorded
        // on the shadow and read here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityTopicMovieList.class.getName(), opened.getComponent().getClassName());
        // Built from the captured intent, so the topic list reads whatever the click put in the
        // extras.
        ActivityTopicMovieList list = Robolectric.buildActivity(ActivityTopicMovieList.class, opened).setup().get();
        RecyclerView dramas = list.findViewById(R.id.recycler_view);
        waitFor("topic list", () -> count(dramas) > 0);
        assertEquals(Arrays.asList("星河行者", "长街旧事"), names(dramas));
    }
}
