/*
 * Drives account flows through the app's screens with BackendStandInRule set to logged-out. Each
 * activity is built with Robolectric, its fields are filled by id, and its submit button is
 * clicked; the outcome is read from the latest toast, from the screen finishing, or from
 * UserProvider. register, logIn and loggedIn are static so other tests can reuse them, and
 * loggedIn must run before any screen that needs a user. The avatar test plays both activity
 * results by hand, and the settings tests start CommonFragmentActivity with FragmentSetting and
 * confirm through the SampleDialog.
 */
package com.galvivo.module.personal;

import static com.galvivo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvivo.BackendStandInRule;
import com.galvivo.bird.R;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.FragmentSetting;
import com.galvivo.views.SampleDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Accounts (job 15, 16) through the app's own screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {

    /**
     * Each test starts logged out, so a test that needs a user calls loggedIn first.
     */
    @Rule
    public final BackendStandInRule backend = new BackendStandInRule().loggedOut();

    /**
     * Sets the text directly, with no focus or key events; id must name an EditText in the
     * activity, or the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers through ActivityRegister, as a user does. */
    static void register(String name, String password) {
        // The confirm field edit_reepass gets the same password as edit_pass.
        Activity register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.edit_account, name);
        type(register, R.id.edit_pass, password);
        type(register, R.id.edit_reepass, password);
        register.findViewById(R.id.btn_submit).performClick();
        // Success is read from the latest toast, so register returns only after that toast
        // appears, before any later step can show another.
        waitFor("registered", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through ActivityLoginV2 and returns the screen. */
    public static Activity logIn(String name, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLoginV2.class);
        Activity login = Robolectric.buildActivity(ActivityLoginV2.class, intent).setup().get();
        type(login, R.id.edit_account, name);
        type(login, R.id.edit_pwd, password);
        login.findViewById(R.id.btn_submit).performClick();
        // Returns right after the click; callers wait for the outcome themselves, since it depends
        // on the backend's answer.
        return login;
    }

    @Test
    public void registerThenLogInWithThatPassword() {
        register("alice", "secret123");
        Activity login = logIn("alice", "secret123");
        // Login finishes only after getUserInfo, which the stand-in answers only with the token.
        waitFor("logged in", login::isFinishing);
        assertTrue(UserProvider.getInstance().isLogin());
        assertEquals("alice", UserProvider.getInstance().getUsername());
    }

    @Test
    public void wrongPasswordIsRefusedAndShown() {
        register("bob", "secret123");
        Activity login = logIn("bob", "wrong-password");
        // A refused login shows its toast, keeps the screen open and leaves no user.
        waitFor("refusal shown", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserProvider.getInstance().isLogin());
    }

    @Test
    public void logInByPhoneWithTheSmsCode() {
        // The code is requested straight from the API, and blockingFirst waits for the answer, so
        // the code exists before the screen submits it.
        BirdApiService.getDataApi().sendSmsCode("13800000000", "Validate").blockingFirst();
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.edit_account, "13800000000");
        // smsCode reads back the code issued for this number, so the test does not hard-code it.
        type(login, R.id.edit_vercode, BackendStandIn.smsCode("13800000000"));
        login.findViewById(R.id.btn_submit).performClick();
        // Phone login is judged by its toast, not by the screen finishing as password login is.
        waitFor("logged in", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserProvider.getInstance().isLogin());
    }

    /** Registers and logs in through the screens; returns nothing, leaves the user logged in. */
    public static void loggedIn(String name) {
        register(name, "secret123");
        Activity login = logIn(name, "secret123");
        // Returns only once the login screen finishes, so the caller gets a logged-in user.
        waitFor("logged in", login::isFinishing);
    }

    @Test
    public void changeNickname() {
        loggedIn("carol");
        // Opened after loggedIn, so the saved nickname belongs to the logged-in user.
        Activity editor = Robolectric.buildActivity(ActivityMiniEditor.class).setup().get();
        type(editor, R.id.edit_text, "小卡");
        editor.findViewById(R.id.btn_submit).performClick();
        waitFor("nickname saved", editor::isFinishing);
        // Read from UserProvider's user, so the save must also update the user held there.
        assertEquals("小卡", UserProvider.getInstance().getUser().getNickname());
    }

    @Test
    public void uploadAvatar() throws IOException {
        loggedIn("dave");
        // A real 64x64 PNG is written to the cache dir as the image the gallery hands back.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the screen opens, so the choose button goes to the gallery instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity screen = Robolectric.buildActivity(ActivityAccountManager.class).setup().get();
        screen.findViewById(R.id.btn_choice).performClick();
        // The gallery hands back the picked image; the crop stand-in returns it as cropped.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The gallery result carries the file's URI, after which the screen starts a crop request
        // for it.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop request names its output URI under ucrop.output, and the picked file is moved
        // there so the result points at a real file.
        Uri output = crop.getParcelableExtra("ucrop.output");
        picked.renameTo(new File(output.getPath()));
        // Returning the same output URI completes the crop, and the screen then saves the avatar.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("ucrop.output", output));
        waitFor("avatar saved", screen::isFinishing);
        String avatar = UserProvider.getInstance().getUserDetail().getAvatar();
        // The avatar string is also the failure message, so a wrong value is shown in the report.
        assertTrue(avatar, avatar != null && avatar.contains("/media/upload/"));
    }

    @Test
    public void logOutFromSettings() {
        loggedIn("erin");
        // Started from the application, so the intent is read from the application's shadow rather
        // than an activity's.
        CommonFragmentActivity.start(RuntimeEnvironment.getApplication(), FragmentSetting.class, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        // Idle so the hosted fragment is attached and its views exist before tv_logout is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.tv_logout).performClick();
        SampleDialog dialog = (SampleDialog) ShadowDialog.getLatestDialog();
        // Confirms the logout; isLogin is checked right after without a wait, so logging out must
        // finish within the click.
        dialog.getHolder().submitButton.performClick();
        assertFalse(UserProvider.getInstance().isLogin());
        // The logout row is hidden once no user is logged in.
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void settingsClearTheCache() throws IOException {
        File cached = new File(com.galvivo.utils.BaseConst.getDiskCacheDir(), "cached.bin");
        File downloaded = new File(com.galvivo.utils.BaseConst.getDownloadDir(), "episode.mp4");
        for (File f : new File[]{cached, downloaded}) {
            // Parent directories are created because the cache and download directories may not
            // exist yet in a fresh test app.
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                // One byte each, so both files exist before the clear.
                out.write(1);
            }
        }
        CommonFragmentActivity.start(RuntimeEnvironment.getApplication(), FragmentSetting.class, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.layout_clear).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).getHolder().submitButton.performClick();
        // The toast is awaited because the clear may finish after the click; only then are both
        // files checked as gone.
        waitFor("cache cleared", () -> "清理成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertFalse(downloaded.exists());
    }
}
