package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.SecurityConfig;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.net.exception.NetworkException;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.net.url.UrlManager;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendStandIn;

/**
 * The app's network layer against the backend stand-in, reached through the app's own server
 * setting (KEY_CACHE_SERVER_URL / KEY_IS_ENABLE_CACHE_URL_V1, read by UrlManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetLayerTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
        BaseParamsMap.removeParam("token");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the main looper until the latch opens (RxTransformer delivers on the main thread). */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void dramaListRequestThroughBaseApiService() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "3");
        String body = BaseApiService.getInstance().request("api/v3/drama/list", new HashMap<>(), params).blockingFirst();

        JSONObject resp = new JSONObject(body);
        assertEquals(200, resp.getInt("code"));
        JSONArray list = resp.getJSONObject("data").getJSONArray("list");
        assertEquals(3, list.length());
        for (int i = 0; i < list.length(); i++) {
            assertTrue(list.getJSONObject(i).getInt("id") > 0);
            assertFalse(list.getJSONObject(i).getString("name").isEmpty());
        }
    }

    @Test
    public void globalConfigReadsKeysLoadedFromTheBackend() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));

        SecurityConfig security = GlobalConfig.getInstance().getConfig("config.app.androidSecurity", SecurityConfig.class, null);
        assertNotNull(security);
        assertFalse(security.isEnabled());
        assertFalse(GlobalConfig.getInstance().getBoolean("config.app.screenlock", true));
    }

    private BaseResult<UserModel> login(String password) {
        HashMap<String, String> body = new HashMap<>();
        body.put("username", "demo");
        body.put("password", password);
        return UserApiService.getApi().login(NetHelper.jsonBody(body)).blockingFirst();
    }

    @Test
    public void loginWithTheRightPasswordGivesAToken() {
        BaseResult<UserModel> result = login("123456");
        assertEquals(200, result.getCode());
        String token = result.getData().getUser().getToken();
        assertFalse(token.isEmpty());
        // With the token sent (BaseParamsMap, as UserProvider does after login) a call that needs
        // the user succeeds.
        BaseParamsMap.addParam("token", token);
        assertEquals(200, UserApiService.getApi().getUserInfo().blockingFirst().getCode());
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        BaseResult<UserModel> result = login("wrong-password");
        assertTrue(result.getCode() != 200);
        assertEquals("密码错误", result.getMsg());
        assertNull(result.getData());
    }

    public static class NetEvents {
        final CountDownLatch got = new CountDownLatch(1);
        int code;

        @Subscribe
        public void onEvent(NetExceptionEvent event) {
            code = event.code;
            got.countDown();
        }
    }

    @Test
    public void code401TakesTheNetExceptionEventPath() throws Exception {
        NetEvents events = new NetEvents();
        EventBus.getDefault().register(events);
        try {
            AtomicReference<Throwable> error = new AtomicReference<>();
            UserApiService.getApi().getUserInfo()
                    .compose(RxTransformer.ioMainTransformer())
                    .subscribe(new OnHttpListener<UserModel>() {
                        @Override
                        public void onData(UserModel data) {
                        }

                        @Override
                        public boolean handleError(Throwable throwable) {
                            error.set(throwable);
                            return false;
                        }
                    });
            await(events.got);
            assertEquals(401, events.code);
            assertEquals(401, ((NetworkException) error.get()).getCode());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
