/*
 * Drives the whole app through StartApp from its launcher to the main tab, against a
 * BackendStandIn server that is started before each test and stopped after it. Each test polls the
 * main looper with StartApp.runMainLooper or AppTestSupport.waitFor until a screen, dialog or view
 * state appears, rather than relying on one idle pass. The tests cover the home categories read
 * from the catalogue resource, the update dialogs and the download, the log window, tab switching
 * by TabEvent, a plug-in tab set through served config, and a logged-in user's name and invite
 * code.
 */
package com.galvivo;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.event.TabEvent;
import com.galvivo.module.personal.AccountTest;
import com.galvivo.module.personal.ActivityMember;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.update.LocalVersionInfo;
import com.galvivo.update.UpdateDialog;
import com.galvivo.utils.debug.DLog;
import com.galvivo.user.UserProvider;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/**
 * The app started from its launcher, as the start command does it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartAppTest {

    /**
     * Server for the current test. It is replaced in every setUp, so no test sees another's
     * offered versions or config.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() {
        // Port 0 lets the system pick a free port, so no fixed port has to be available.
        backend = BackendStandIn.start(0);
    }

    @After
    public void tearDown() {
        // Null only if start threw in setUp; without this check that failure would be hidden
        // behind a NullPointerException.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void launcherReachesMainTabWithHomeCategoriesFromStandIn() throws Exception {
        Activity screen = StartApp.startToMainTab(backend);
        // The home tab shows the stand-in's categories that are online (state 1), not the others.
        List<String> categories = new ArrayList<>();
        // Names of tags whose state is anything but 1. They come from the same
        // backend-catalogue.json resource on the test classpath as the expected names.
        List<String> offline = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("backend-catalogue.json"), StandardCharsets.UTF_8)) {
            // Each tag is sorted by its state field: 1 goes to categories and any other value goes
            // to offline. A tag without state or name throws here.
            for (JsonElement tag : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("tags")) {
                JsonObject t = tag.getAsJsonObject();
                (t.get("state").getAsInt() == 1 ? categories : offline).add(t.get("name").getAsString());
            }
        }
        List<String> texts = new ArrayList<>();
        // Categories arrive asynchronously, so the screen's texts are read again after every 100
        // ms of looper time, for at most 10 s of wall time. The loop ends early once every name is
        // seen.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !texts.containsAll(categories)) {
            StartApp.runMainLooper(100);
            texts = StartApp.textsOnScreen(screen);
        }
        assertTrue("categories " + categories + " not on screen: " + texts, texts.containsAll(categories));
        // Without offline tags the loop below would check nothing, so the test would prove nothing
        // about filtering.
        assertFalse(offline.isEmpty());
        for (String name : offline) {
            assertFalse(name + " is offline but on screen", texts.contains(name));
        }
    }

    @Test
    public void newerVersionOfferedShowsUpdateDialogWhoseConfirmDownloadsIt() throws Exception {
        // Payload of the offered package; the last assertion compares the downloaded file with
        // exactly these bytes.
        byte[] apk = "new release".getBytes("UTF-8");
        // Offers version code 812 with name 8.1.2. The dialog text below must read "版本 8.1.2", so
        // the dialog shows the name and not the code.
        backend.offerVersion(812, "8.1.2", apk);
        StartApp.startToMainTab(backend);
        // Not on wifi: the app asks first (type 4); once the download's MD5 matches it offers the install (type 5).
        Activity offer = updateDialog(4);
        assertEquals("版本 8.1.2", ((TextView) offer.findViewById(com.galvivo.bird.R.id.dialog_content_msg)).getText().toString());
        // Confirming starts the download; the type 5 dialog only appears after that download has
        // finished.
        offer.findViewById(com.galvivo.bird.R.id.dialog_btn_submit).performClick();
        updateDialog(5);
        // The file at LocalVersionInfo's APK path must hold exactly the offered bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(LocalVersionInfo.getApkPath()).toPath()));
    }

    /** The update dialog of this type, once the app has started it (on the way to the main screen or after). */
    private static Activity updateDialog(int type) throws Exception {
        // Waits up to 30 s, because the dialog may come before or after the main tab and the
        // download needs several looper passes.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Lets StartApp bring up any activities started since the last round, so a freshly
            // started dialog shows up in StartApp.launched.
            StartApp.launchStarted();
            for (Activity screen : StartApp.launched) {
                // The type extra tells the dialog's stage apart. The default of -1 never equals a
                // requested type such as 4 or 5.
                if (screen instanceof UpdateDialog && screen.getIntent().getIntExtra("type", -1) == type) {
                    return screen;
                }
            }
            StartApp.runMainLooper(50);
        }
        throw new AssertionError("no update dialog of type " + type);
    }

    @Test
    public void lineLoggedAfterTheLogWindowOpensIsListedInIt() throws Exception {
        Activity screen = StartApp.startToMainTab(backend);
        // A TabEvent whose data is "f1" selects the tab with fragment tag f1, the one holding the
        // settings entry clicked below.
        TabEvent event = new TabEvent(0);
        event.data = "f1";
        EventBus.getDefault().post(event);
        StartApp.runMainLooper(200);
        // 我的 → 设置 → five taps on the version text.
        screen.findViewById(com.galvivo.bird.R.id.layout_setting).performClick();
        // The click only starts the settings activity; launchStarted brings it up so that its
        // views can be found.
        View version = StartApp.launchStarted().findViewById(com.galvivo.bird.R.id.tv_version);
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        // The log window is a Dialog, so it is taken as the latest one Robolectric recorded.
        Dialog window = ShadowDialog.getLatestDialog();
        // Logged only after the window opened, so the test checks that the list picks up new lines
        // while it is open, not only the lines that existed before.
        DLog.debug("StartAppTest", "logged after the window opened");
        RecyclerView list = window.findViewById(com.galvivo.bird.R.id.recycler_view);
        // Rows bind asynchronously; each check scans the current rows for a tv_msg that matches
        // the whole line exactly.
        waitFor("line listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("logged after the window opened".equals(((TextView) list.getChildAt(i).findViewById(com.galvivo.bird.R.id.tv_msg)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        // Dismissed so that the window does not outlive the test.
        window.dismiss();
    }

    @Test
    public void tabEventSwitchesTab() throws Exception {
        FragmentActivity screen = (FragmentActivity) StartApp.startToMainTab(backend);
        TabEvent event = new TabEvent(0);
        event.data = "f1";
        EventBus.getDefault().post(event);
        StartApp.runMainLooper(200);
        // Tags f0 and f1 are the home and mine tabs; after the event only f1 may be visible.
        Fragment home = screen.getSupportFragmentManager().findFragmentByTag("f0");
        Fragment mine = screen.getSupportFragmentManager().findFragmentByTag("f1");
        assertTrue(mine != null && mine.isVisible());
        assertFalse(home.isVisible());
    }

    @Test
    public void tabOfAPlugInShowsThePlugInsView() throws Exception {
        // Served under config.home.tabs.v4 before startup, so the app builds its tab bar from this
        // layout: f0 first, then p1 backed by GameHallView of plug-in bird_game.
        backend.putConfig("config.home.tabs.v4", "{\"index\": {\"name\": \"首页\", \"tag\": \"f0\", \"enable\": true, \"open\": true},"
                + " \"mine\": {\"name\": \"插件\", \"tag\": \"p1\", \"enable\": true, \"open\": false, \"plugin\": \"bird_game\", \"view\": \"GameHallView\"}}");
        FragmentActivity screen = (FragmentActivity) StartApp.startToMainTab(backend);
        ViewGroup tabBar = screen.findViewById(com.galvivo.bird.R.id.layout_tab_bar);
        // Child 1 of the tab bar is the second entry, the plug-in tab p1.
        tabBar.getChildAt(1).performClick();
        StartApp.runMainLooper(200);
        View plugin = screen.getSupportFragmentManager().findFragmentByTag("p1").getView();
        StatefulLayout state = plugin.findViewById(com.galvivo.bird.R.id.layout_plugin_state);
        // The plug-in view loads asynchronously, and its StatefulLayout only reaches CONTENT once
        // the view is in place.
        waitFor("plug-in view shown", () -> state.getState() == AbsStatefulLayout.State.CONTENT);
        // Exactly one child: the plug-in's own view inside the layout_content container.
        assertEquals(1, ((ViewGroup) plugin.findViewById(com.galvivo.adv.R.id.layout_content)).getChildCount());
    }

    @Test
    public void loggedInUserSeesTheirNameOnTheMineTabAndTheirInviteCodeInTheShareLinkAndReachesTheVipProducts() throws Exception {
        Activity screen = StartApp.startToMainTab(backend);
        // Logs in with the demo account through the login screen. The test waits for that screen
        // to finish before it reads the mine tab.
        Activity login = AccountTest.logIn("demo", "123456");
        waitFor("logged in", login::isFinishing);
        TabEvent event = new TabEvent(0);
        event.data = "f1";
        EventBus.getDefault().post(event);
        StartApp.runMainLooper(200);
        assertTrue(StartApp.textsOnScreen(screen).contains("演示用户"));

        // 邀请 opens the member page, whose 开通会员 opens the VIP products.
        screen.findViewById(com.galvivo.bird.R.id.layout_invite).performClick();
        // Robolectric records the started intent instead of launching it, so ActivityMember is
        // built from that intent here.
        Activity member = Robolectric.buildActivity(ActivityMember.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        String link = ((TextView) member.findViewById(com.galvivo.bird.R.id.tv_link)).getText().toString();
        // The trailing "&" keeps the check from passing on a longer code that merely starts with
        // this one.
        assertTrue(link, link.contains("code=" + UserProvider.getInstance().getUserDetail().getInviteCode() + "&"));
        member.findViewById(com.galvivo.adv.R.id.btn_submit).performClick();
        // The submit button only starts ActivityJoinVip, so the intent's target class is enough to
        // check.
        assertEquals(ActivityJoinVip.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());

        // 我的's 推广链接 row carries the code of whoever logged in last.
        UserProvider.getInstance().logout();
        // Makes lizi02 the logged-in user after the logout, while the mine tab stays on screen.
        AccountTest.loggedIn("lizi02");
        TextView row = screen.findViewById(com.galvivo.bird.R.id.tv_link);
        String code = UserProvider.getInstance().getUserDetail().getInviteCode();
        // The row already on screen updates asynchronously, so waitFor polls until it carries the
        // new user's code.
        waitFor("row with " + code, () -> row.getText().toString().contains("code=" + code + "&"));
    }
}
