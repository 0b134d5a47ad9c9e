/*
 * Drives MainTabActivity under Robolectric with config.home.tabs.v4 set through BackendStandInRule
 * to one enabled, open index tab tagged f2, then checks what the tab content shows. Each test puts
 * that config before building the activity, so setup() sees only this tab. The second test
 * recreates the activity and checks that the content container holds a single child.
 */
package com.galvivo.module;

import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.module.BrowseTestSupport.count;
import static com.galvivo.module.BrowseTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.BackendStandInRule;
import com.galvivo.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The VIP tab (f2) put in a slot of config.home.tabs.v4: its header and the stand-in's VIP dramas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipTabTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().withConfig();

    @Test
    public void vipTabListsTheVipDramasUnderItsHeader() throws Exception {
        // Put before buildActivity, so the activity's setup reads this tab set from the start.
        backend.putConfig("config.home.tabs.v4", "{\"index\": {\"name\": \"会员\", \"tag\": \"f2\", \"enable\": true, \"open\": true}}");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = main.findViewById(com.galvivo.adv.R.id.recycler_view);
        // The list fills after setup returns, so names are read only once it has at least one
        // child.
        waitFor("VIP list", () -> count(list) > 0);
        assertEquals(Arrays.asList("云上之城", "小狐狸的森林"), names(list));
        // layout_cards is looked up inside the list, so the header is one of the list's own views,
        // not a sibling of it.
        assertNotNull(list.findViewById(com.galvivo.bird.R.id.layout_cards));
    }

    @Test
    public void vipTabShowsItsListOnceAfterTheScreenIsRecreated() throws Exception {
        backend.putConfig("config.home.tabs.v4", "{\"index\": {\"name\": \"会员\", \"tag\": \"f2\", \"enable\": true, \"open\": true}}");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor("VIP list", () -> count(controller.get().findViewById(com.galvivo.adv.R.id.recycler_view)) > 0);
        // recreate() destroys and rebuilds the activity, and main is the new instance, so every
        // view is looked up again from it.
        MainTabActivity main = controller.recreate().get();
        ViewGroup content = main.findViewById(com.galvivo.bird.R.id.layout_tab_content);
        waitFor("VIP list after recreation", () -> count(content.findViewById(com.galvivo.adv.R.id.recycler_view)) > 0);
        // One child means the recreated activity shows one tab page and has not stacked a restored
        // page beside a newly added one.
        assertEquals(1, content.getChildCount());
    }
}
