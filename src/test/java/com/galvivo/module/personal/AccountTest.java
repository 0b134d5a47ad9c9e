package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvivo.bird.R;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.net.url.UrlManager;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * Accounts (job 15, 16) through the app's own screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        BaseParamsMap.removeParam("token");
        UserProvider.getInstance().logout();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers through ActivityRegister, as a user does. */
    static void register(String name, String password) {
        Activity register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.edit_account, name);
        type(register, R.id.edit_pass, password);
        type(register, R.id.edit_reepass, password);
        register.findViewById(R.id.btn_submit).performClick();
        waitFor("registered", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through ActivityLoginV2 and returns the screen. */
    static Activity logIn(String name, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLoginV2.class);
        Activity login = Robolectric.buildActivity(ActivityLoginV2.class, intent).setup().get();
        type(login, R.id.edit_account, name);
        type(login, R.id.edit_pwd, password);
        login.findViewById(R.id.btn_submit).performClick();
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
        waitFor("refusal shown", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserProvider.getInstance().isLogin());
    }
}
