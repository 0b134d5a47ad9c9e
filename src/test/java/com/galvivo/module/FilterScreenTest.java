/*
 * Opens ActivityFilter with the extras a tag card passes, mode 3 and a params map with searchTag,
 * then waits until its list shows the two dramas served for that tag. One test then clicks another
 * tag in the tag row and waits for the list to switch. The other test changes only the index-tags
 * config before opening and relies on the checks inside openForTheTag.
 */
package com.galvivo.module;

import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.findText;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The filter screen a tag card opens lists the dramas of that tag from the stand-in; another tag
 * picked in its tag row lists that tag's dramas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterScreenTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    @Test
    public void tagPickedChangesTheList() throws Exception {
        // Returns only once the list already holds the first tag's dramas.
        ActivityFilter activity = openForTheTag();
        RecyclerView list = activity.findViewById(com.galvivo.adv.R.id.recycler_view);

        View tags = activity.findViewById(R.id.layout_tags);
        // the tag's item in the tag row
        ((View) findText(tags, "喜剧").getParent().getParent()).performClick();
        // Waits until the first tag's drama leaves the list, then checks the whole new list.
        waitFor(() -> !names(list).contains("星河行者"));
        assertEquals(Collections.singletonList("笑满人间"), names(list));
    }

    @Test
    public void tagsConfiguredWithoutAListStillListTheTagsDramas() throws Exception {
        // The tags config is enabled but carries no tag list, and opening must still list the
        // tag's dramas.
        backend.putConfig("config.index.tags", "{\"enable\": true}");
        openForTheTag();
    }

    /** The filter screen as FeedIndexClassesItemCardImpl opens it for the tag 动作, once it lists the tag's dramas. */
    private static ActivityFilter openForTheTag() {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchTag", "动作");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFilter.class)
                .putExtra("mode", 3).putExtra("params", params);
        ActivityFilter activity = Robolectric.buildActivity(ActivityFilter.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.galvivo.adv.R.id.recycler_view);
        // The list fills after a network round trip, so the wait ends at the first item that
        // arrives.
        waitFor(() -> count(list) > 0);
        // The comparison is by list, so the two names must also come in this order.
        assertEquals(Arrays.asList("星河行者", "夜行列车"), names(list));
        return activity;
    }
}
