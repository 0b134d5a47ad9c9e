/*
 * Runs the rewards features through the app's real screens and dialogs under Robolectric, with
 * every API call going to the backend the rule starts: daily sign-in, the share screen, binding an
 * invite code, the share poster's QR code, withdrawals to saved accounts, VIP ordering and the
 * watch-video task. Most tests log in a new account through AccountTest.loggedIn, act through
 * views or dialogs, wait for a toast text, then confirm the effect on the server by re-reading
 * points through UserProvider or by calling BirdApiService directly with blockingFirst. Shared
 * helpers build a bare activity to host dialogs, read current points, and set up the demo account
 * with withdrawal accounts and the balance screen with one account picked. Some state, such as
 * DefaultSPTools values and the framework clock, is not reset between tests by the rule, so tests
 * that need it set it themselves.
 */
package com.galvivo.module.personal;

import static com.galvivo.AppTestSupport.waitFor;
import static com.galvivo.AppTestSupport.waitForAdvancingTheClock;
import static com.galvivo.module.personal.AccountTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.BrowseTestSupport;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.DialogBindInvite;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.DialogQrcode;
import com.galvivo.views.SampleDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tasks, points, invites, share, withdraw and VIP through the app's own screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardsTest {

    // The app's configuration (account rate, share settings, sign cards), as the start loads it.
    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().loggedOut().withConfig();

    /**
     * A plain activity with no layout of its own, used only to host dialogs and to record started
     * intents.
     */
    private static Activity anyScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The user's points as the server has them now (refreshed through UserProvider). */
    private static double points() {
        // AtomicReference lets the listener hand its result to the waitFor condition.
        AtomicReference<UserModel> fresh = new AtomicReference<>();
        UserProvider.getInstance().updateUserInfo(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onData(BaseResult<UserModel> result) {
                fresh.set(result.getData());
            }
        });
        // A new request on each call, so the value comes from the server and not from earlier user
        // info.
        waitFor("user info", () -> fresh.get() != null);
        return fresh.get().getPointResult().getPoint();
    }

    @Test
    public void signInCountsOnceADay() {
        loggedIn("sam");
        double before = points();
        Activity screen = anyScreen();
        // canShow returns true for an account not yet signed today and leaves the sign dialog as
        // the latest dialog, whose submit button is clicked next.
        assertTrue(DialogDailySign.canShow(screen));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_submit).performClick();
        waitFor("signed", () -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A sign-in adds 4 points: a new account at 0 goes to 4; the 0.001 delta allows for double
        // arithmetic.
        assertEquals(before + 4, points(), 0.001);
        // The tile then only says so; and a second sign-in that day adds nothing on the server.
        assertFalse(DialogDailySign.canShow(screen));
        // Signing again through the API directly returns code 400 and leaves the points where they
        // were.
        BaseResult<String> again = BirdApiService.getDataApi().dailySign().blockingFirst();
        assertEquals(400, again.getCode());
        assertEquals(before + 4, points(), 0.001);
    }

    @Test
    public void signCardPosterOpensTheShareScreen() {
        loggedIn("sol");
        Activity poster = anyScreen();
        // As DialogDailySignShare hands on the saved poster.
        ActivityShare.startShare(poster, new java.io.File(poster.getCacheDir(), "poster.png").getPath());
        // The shadow records the started intent instead of launching it; building ActivityShare
        // from it checks the screen does not finish itself, though the poster file is never
        // written.
        Intent share = shadowOf(poster).getNextStartedActivity();
        assertFalse(Robolectric.buildActivity(ActivityShare.class, share).setup().get().isFinishing());
    }

    @Test
    public void bindingAnInviterCodeAndAWrongOneRefused() {
        loggedIn("ann");
        // The first account's invite code is read before switching accounts, so the second account
        // can bind it.
        String annCode = UserProvider.getInstance().getUserDetail().getInviteCode();
        UserProvider.getInstance().logout();
        loggedIn("ben");
        Activity screen = anyScreen();

        DialogBindInvite.showIfNeeded(screen);
        // The shadow of the first dialog is kept so its dismissal can still be checked after later
        // dialogs become the latest one.
        ShadowDialog wrong = shadowOf(ShadowDialog.getLatestDialog());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("NOPE99");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_submit).performClick();
        waitFor("refused", () -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code still closes the dialog, with a refusal toast.
        assertTrue(wrong.hasBeenDismissed());

        DialogBindInvite.showIfNeeded(screen);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText(annCode);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_submit).performClick();
        waitFor("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The user info is refreshed after binding arrives later, so this waits until the invite
        // info holds a code before comparing it.
        waitFor("user info refreshed", () -> UserProvider.getInstance().getUserInfo().getInviteInfo().getInviteCode() != null);
        assertEquals(annCode, UserProvider.getInstance().getUserInfo().getInviteInfo().getInviteCode());

        // Once bound, the dialog is not offered again.
        int shown = ShadowDialog.getShownDialogs().size();
        // A further call shows no dialog, the shown-dialog count stays the same, and a toast says
        // the account is already bound.
        DialogBindInvite.showIfNeeded(screen);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("该账号已绑定过邀请码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePosterQrDecodesToTheShareLink() throws Exception {
        loggedIn("quinn");
        // Builds the QR poster activity directly, with the extras it reads to pick the movie, the
        // share channel and the share config.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogQrcode.class)
                .putExtra("movieId", -1)
                .putExtra("shareWay", ActivityShare.ShareWay.WECHAT)
                .putExtra("shareConfigName", "config.share.setting.me");
        DialogQrcode poster = Robolectric.buildActivity(DialogQrcode.class, intent).setup().get();
        ImageView qr = poster.findViewById(R.id.iv_qrcode);
        // The QR image is set after the activity is created, so this waits until the ImageView
        // holds a BitmapDrawable.
        waitFor("qr drawn", () -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills a row-major ARGB array with a stride equal to the bitmap width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Transparent background: put the code on white, as a scanner sees it on the card.
        for (int i = 0; i < pixels.length; i++) {
            // The unsigned shift by 24 yields the alpha byte without sign extension; only fully
            // transparent pixels are replaced, and all others keep their colour.
            if ((pixels[i] >>> 24) == 0) pixels[i] = 0xFFFFFFFF;
        }
        // The bitmap is the code alone, straight and pixel-exact: read it as such. zxing's finder search
        // takes a false finder pattern in the data of some links (which vary with the server's port).
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();

        // The code holds the converted (short) link, which leads to the configured share link.
        HttpURLConnection link = (HttpURLConnection) new URL(decoded).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be checked
        // directly.
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        // The redirect target is the backend's base URL followed by the static index path.
        assertEquals(backend.baseUrl() + "/static/index.html", link.getHeaderField("Location"));
    }

    /** The demo account logged in, with a withdrawal account for each number; returns the first. */
    private static RespAccountAddress demoWithAccounts(String... numbers) {
        // Logs in through the login screen helper and waits for that screen to finish.
        Activity login = AccountTest.logIn("demo", "123456");
        waitFor("logged in", login::isFinishing);
        // One RequestAddress is reused for every number; only the number changes between posts,
        // while name, mark and type stay as set here.
        RequestAddress address = new RequestAddress();
        address.setName("张三");
        address.setMark("");
        address.setType("1");
        for (String number : numbers) {
            address.setNumber(number);
            // Each addition has to return code 200.
            assertEquals(200, BirdApiService.getDataApi().addAddress(address).blockingFirst().getCode());
        }
        // Takes entry 0 of the server's list; with an empty list get(0) throws.
        return BirdApiService.getDataApi().getAddressList().blockingFirst().getData().get(0);
    }

    /** The balance screen with the account picked, as the address screen hands it back. */
    private static Activity balanceWithAccountPicked(RespAccountAddress saved) {
        // Waits until the first amount tile is selected, which the screen does once the balance
        // has loaded.
        Activity balance = Robolectric.buildActivity(ActivityBalance.class).setup().get();
        android.view.ViewGroup grid = balance.findViewById(R.id.layout_grid);
        waitFor("balance shown", () -> grid.getChildAt(0).isSelected());
        android.view.ViewGroup accounts = balance.findViewById(R.id.layout_account);
        // With no account picked, the account area holds a single child, the add button.
        waitFor("add account button", () -> accounts.getChildCount() == 1);
        accounts.getChildAt(0).performClick();
        // The click starts the address screen for a result; the shadow records that intent, and
        // the test answers with RESULT_OK and the saved account under the extra "data".
        Intent pick = shadowOf(balance).getNextStartedActivityForResult().intent;
        shadowOf(balance).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", saved));
        return balance;
    }

    @Test
    public void withdrawalOverTheBalanceRefusedAndOneWithinItRecorded() {
        // The demo account holds 5000 coins, i.e. 50 yuan at the configured rate of 100.
        Activity balance = balanceWithAccountPicked(demoWithAccounts("zhang@example.com"));
        android.view.ViewGroup grid = balance.findViewById(R.id.layout_grid);

        grid.getChildAt(3).performClick(); // 100 yuan, over the 50 held
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        // A refused tile does not become selected.
        assertFalse(grid.getChildAt(3).isSelected());

        grid.getChildAt(0).performClick(); // 10 yuan
        balance.findViewById(R.id.btn_submit).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).getHolder().submitButton.performClick();
        waitFor("withdrawn", () -> "申请提现成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful withdrawal the screen starts ActivitySuccess with extra type 1.
        Intent success = shadowOf(balance).getNextStartedActivity();
        assertEquals(ActivitySuccess.class.getName(), success.getComponent().getClassName());
        assertEquals(1, success.getIntExtra("type", -1));

        // 5000 coins held minus 10 yuan at a rate of 100 (1000 coins) leaves 4000 coins on the
        // server.
        assertEquals(4000.0, BirdApiService.getDataApi().getUserAccount().blockingFirst().getData().getBalance(), 0.001);
    }

    @Test
    public void accountDeletedInTheAddressScreenIsNotWithdrawnTo() {
        // Two accounts are saved so that deleting the picked one still leaves another in the list.
        RespAccountAddress saved = demoWithAccounts("zhang@example.com", "zhang2@example.com");
        Activity balance = balanceWithAccountPicked(saved);
        android.view.ViewGroup accounts = balance.findViewById(R.id.layout_account);
        // Waits until the account area shows the picked account's row instead of the add label,
        // which is a TextView.
        waitFor("account row", () -> accounts.getChildCount() == 1 && !(accounts.getChildAt(0) instanceof android.widget.TextView));

        // The picked account is deleted in the address screen, which is left without picking the
        // other one.
        android.view.View row = accounts.getChildAt(0);
        // Clicking the picked row opens the address screen for a result again.
        row.performClick();
        Intent pick = shadowOf(balance).getNextStartedActivityForResult().intent;
        // The account is deleted through the API directly while the balance screen waits for its
        // result.
        assertEquals(200, BirdApiService.getDataApi().deleteAddress(saved.getId()).blockingFirst().getCode());
        // A cancelled result with no data: the balance screen has to reload and find that its
        // account is gone.
        shadowOf(balance).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The reload is noticed either by a change in the child count or by the row being replaced
        // with a new view.
        waitFor("reloaded", () -> accounts.getChildCount() != 1 || accounts.getChildAt(0) != row);
        assertEquals(1, accounts.getChildCount());
        // With the picked account gone, the area falls back to the add-account label.
        assertEquals(balance.getString(R.string.balance_add_account), ((android.widget.TextView) accounts.getChildAt(0)).getText().toString());

        balance.findViewById(R.id.btn_submit).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).getHolder().submitButton.performClick();
        // Submitting and confirming with no account picked ends in a toast instead of a request.
        assertEquals("您还没选提现账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountAddedInTheFormIsListedOnReturn() {
        loggedIn("dora");
        Activity balance = Robolectric.buildActivity(ActivityBalance.class).setup().get();
        android.view.ViewGroup accounts = balance.findViewById(R.id.layout_account);
        waitFor("add account button", () -> accounts.getChildCount() == 1);
        accounts.getChildAt(0).performClick();
        // The list screen is built from the intent the balance screen started, so it runs with the
        // extras the app passes to it.
        Activity list = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(balance).getNextStartedActivityForResult().intent).setup().get();

        // The add button's id comes from another module's R class.
        list.findViewById(com.danzhudmx.android.R.id.iv_add).performClick();
        ShadowActivity.IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
        // The form is BirdCommentDialog, built as an activity from the list screen's for-result
        // intent.
        Activity form = Robolectric.buildActivity(BirdCommentDialog.class, toForm.intent).setup().get();
        ((EditText) form.findViewById(R.id.edit_account)).setText("dora@example.com");
        ((EditText) form.findViewById(R.id.edit_name)).setText("多拉");
        form.findViewById(com.galvivo.adv.R.id.btn_submit).performClick();
        waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add closes the form.
        assertTrue(form.isFinishing());

        // The form's own result code and intent are handed back to the list by hand, as the
        // framework would when the form finishes.
        shadowOf(list).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // After reloading, the list must show the new account number somewhere in its view tree.
        waitFor("listed", () -> BrowseTestSupport.findText(list.getWindow().getDecorView(), "dora@example.com") != null);
    }

    @Test
    public void vipOrderIsCreatedAndStaysUnpaid() {
        loggedIn("vera");
        ActivityJoinVip join = Robolectric.buildActivity(ActivityJoinVip.class).setup().get();
        android.view.ViewGroup products = join.findViewById(R.id.layout_content);
        // Waits for three product tiles to load; the second one is picked.
        waitFor("products", () -> products.getChildCount() == 3);
        products.getChildAt(1).performClick();
        join.findViewById(R.id.btn_submit).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).getHolder().submitButton.performClick();
        waitFor("order created", () -> "创建订单成功,正在跳转支付页面…".equals(ShadowToast.getTextOfLatestToast()));
        // Creating the order opens ActivitySuccess.
        assertEquals(ActivitySuccess.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        // No billing here: the order does not raise the user's level.
        points();
        // The points() call just before is made for its side effect: it refreshes the user info
        // that getUserInfo reads, so level 0 is the server's current value.
        assertEquals(0, UserProvider.getInstance().getUserInfo().getPointResult().getLevel());
    }

    @Test
    public void watchingAVideoCompletesTheWatchTaskAndAddsItsPoints() {
        // The framework's clock (DateUtils.isToday) starts at the epoch here; run it at today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A new account, so no task has been completed yet.
        loggedIn("walt");
        double before = points();
        // The task centre fetches the task list the executors bind to.
        FragmentTaskCenter.start(RuntimeEnvironment.getApplication());
        // start only launches the task centre screen; building that screen from the captured
        // intent makes it load the task list.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(CommonFragmentActivity.class, started).setup();
        waitFor("task list", () -> TaskHelper.getInstance().getTaskList() != null);

        // Eleven minutes watched today, as the player records them; closing the player reports it.
        DefaultSPTools.getInstance().putLong(PlayerAdapter.timeMarkKey, System.currentTimeMillis());
        // 660 seconds is the eleven minutes, and the time mark of now puts them on today's date.
        DefaultSPTools.getInstance().putLong(PlayerAdapter.todayTimeKey, 660L);
        // triggerTask reads the stored watch time, as closing the player would.
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.WATCH_VIDEO);
        waitFor("task done", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("完成任务：观看视频"));
        // Completing the watch task adds 5 points.
        assertEquals(before + 5, points(), 0.001);
        // The cached task list is refreshed too and shows watch_video with status 1.
        waitFor("list shows it done", () -> TaskHelper.getInstance().getTaskList().stream()
                .anyMatch(t -> "watch_video".equals(t.getTkey()) && t.getStatus() == 1));

        // A second player close the same day earns nothing more.
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.WATCH_VIDEO);
        // The total stays the same after the second trigger.
        assertEquals(before + 5, points(), 0.001);
    }

    @Test
    public void closingTheDetailPageAfterEnoughWatchTimeCompletesTheWatchTask() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        loggedIn("wanda");
        FragmentTaskCenter.start(RuntimeEnvironment.getApplication());
        // The task centre is built from its started intent so the task list loads.
        Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor("task list", () -> TaskHelper.getInstance().getTaskList() != null);
        // Watch time is stored as in the previous test, so the task is due once the detail page
        // closes.
        DefaultSPTools.getInstance().putLong(PlayerAdapter.timeMarkKey, System.currentTimeMillis());
        DefaultSPTools.getInstance().putLong(PlayerAdapter.todayTimeKey, 660L);
        // no watch task done today yet (the store outlives the other tests)
        DefaultSPTools.getInstance().putLong("watch_video_task_time_mark", 0L);

        // Opens the detail page of movie 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayDetailActvity.class).putExtra("movieId", 3);
        ActivityController<PlayDetailActvity> detail = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
        // The clock is advanced while waiting so delayed work of the detail page runs.
        waitForAdvancingTheClock("detail shown", () -> detail.get().findViewById(R.id.movie_info_card) != null);
        // Pause, stop and destroy take the activity through its closing callbacks, and this close
        // path is what has to complete the task.
        detail.pause().stop().destroy();
        waitFor("task done", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("完成任务：观看视频"));
    }
}
