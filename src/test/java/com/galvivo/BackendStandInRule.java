/*
 * A JUnit rule. before starts BackendStandIn, sets up GlobalApp and DBFlow, stores the server URL
 * in MMKVTools and runs UrlManager.init so requests go there, then clears PlayerDetailManager's
 * instance and the token param. After that it runs, in order, the logout, the config load and the
 * demo login, each as its fluent method asked. after logs out when a login mode was chosen and
 * stops the server unless stop already did.
 */
package com.galvivo;

import static org.junit.Assert.assertTrue;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.net.NetHelper;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.net.url.UrlManager;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.global.MMKVTools;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/**
 * Shared set-up of the tests against the backend stand-in: before each test it starts the stand-in
 * and points the app at it (its databases set up, no user token sent), and, as asked, loads the
 * app's config as the app's start does and logs a user out or in; after the test it stops it.
 */
public class BackendStandInRule extends ExternalResource {

    /**
     * Set by the fluent methods before the rule runs; only before and after read them.
     */
    private boolean configLoaded;
    private boolean loggedOut;
    private boolean loggedInAsDemo;
    private BackendStandIn backend;

    /** Also loads the app's config, as the app's start does (its androidSecurity switch is off in the stand-in). */
    public BackendStandInRule withConfig() {
        configLoaded = true;
        return this;
    }

    /** No user is logged in before the test, nor after it. */
    public BackendStandInRule loggedOut() {
        loggedOut = true;
        return this;
    }

    /** Logged in as the stand-in's demo account (after the config), logged out after the test. */
    public BackendStandInRule loggedInAsDemo() {
        loggedInAsDemo = true;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
        // Both keys are written before UrlManager.init; they are the same keys StartApp writes.
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        // the app's in-memory dramas (played at once by a detail page) name an earlier stand-in's port
        ReflectionHelpers.setStaticField(PlayerDetailManager.class, "instance", null);
        // Removes any token left by an earlier test, so requests go out with no user unless
        // loggedInAsDemo adds one.
        BaseParamsMap.removeParam("token");
        if (loggedOut) {
            UserProvider.getInstance().logout();
        }
        if (configLoaded) {
            loadConfig();
        }
        if (loggedInAsDemo) {
            HashMap<String, String> body = new HashMap<>();
            body.put("username", "demo");
            body.put("password", "123456");
            // blockingFirst waits on this thread for the login reply; its token is then saved and
            // installed through initToken for the requests that follow.
            UserModel user = UserApiService.getApi().login(NetHelper.jsonBody(body)).blockingFirst().getData();
            UserProvider.getInstance().saveUserInfo(user);
            UserProvider.getInstance().saveToken(user.getUser().getToken());
            UserProvider.getInstance().initToken(user.getUser().getToken());
        }
    }

    /** Sets a config key in the stand-in (as its admin would) and loads the app's config again. */
    public void putConfig(String key, String json) throws InterruptedException {
        backend.putConfig(key, json);
        loadConfig();
    }

    private void loadConfig() throws InterruptedException {
        CountDownLatch loaded = new CountDownLatch(1);
        // The callback only counts the latch down, and its return value is 0; await gives it 10 s,
        // and assertTrue fails the test after that.
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ResponseDecodeManager.INSTANCE.reset();
    }

    @Override
    protected void after() {
        if (loggedOut || loggedInAsDemo) {
            UserProvider.getInstance().logout();
        }
        // backend is null after stop(), so a server already stopped by the test is not stopped
        // twice.
        if (backend != null) {
            backend.stop();
        }
    }

    public String baseUrl() {
        return backend.baseUrl();
    }

    /** Stops the stand-in before the test ends: the app's requests find no server. */
    public void stop() {
        backend.stop();
        // After this, baseUrl must not be called, because backend is null.
        backend = null;
    }
}
