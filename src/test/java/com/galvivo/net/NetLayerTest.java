package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.BackendStandInRule;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.SecurityConfig;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.net.exception.NetworkException;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.net.url.UrlManager;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's network layer against the backend stand-in, reached through the app's own server
 * setting (KEY_CACHE_SERVER_URL / KEY_IS_ENABLE_CACHE_URL_V1, read by UrlManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetLayerTest {

    @Rule
    public final BackendStandInRule backend = new BackendStandInRule();

    /** Runs the main looper until the latch opens (RxTransformer delivers on the main thread). */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // There is a 10 s deadline; each 20 ms the latch stays shut, queued main-thread work runs,
        // and the "timed out" assert fails once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void dramaListParsedIntoDramaBeans() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "3");
        // blockingFirst runs the call and waits on the test thread, so no looper pumping is needed
        // here.
        RespDrama resp = BirdApiService.getDataApi().getDramaList(params, new HashMap<>()).blockingFirst();

        assertEquals(200, resp.getCode());
        List<DramaBean> list = resp.getData().getList();
        // The page size of "3" sent in the params is what bounds the list to three entries.
        assertEquals(3, list.size());
        for (DramaBean drama : list) {
            assertTrue(drama.getId() > 0);
            assertFalse(drama.getName().isEmpty());
        }
    }

    @Test
    public void globalConfigReadsKeysLoadedFromTheBackend() throws Exception {
        CountDownLatch loaded = new CountDownLatch(1);
        GlobalConfig.getInstance().getConfigAsync("config.app.androidSecurity", bean -> {
            loaded.countDown();
            // The callback only opens the latch; the config is read again synchronously below.
            return 0;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));

        // The null default means a missing key would yield null, which the next assert rules out.
        SecurityConfig security = GlobalConfig.getInstance().getConfig("config.app.androidSecurity", SecurityConfig.class, null);
        assertNotNull(security);
        assertFalse(security.isEnabled());
        // The default is true, so reading false proves the key came from the loaded config.
        assertFalse(GlobalConfig.getInstance().getBoolean("config.app.screenlock", true));
    }

    private BaseResult<UserModel> login(String password) {
        HashMap<String, String> body = new HashMap<>();
        body.put("username", "demo");
        body.put("password", password);
        // The map is sent as a JSON body, and the same "demo" user is used for both password
        // tests.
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
        // This call is made after the token was added, which is what lets the user request get
        // code 200.
        assertEquals(200, UserApiService.getApi().getUserInfo().blockingFirst().getCode());
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        BaseResult<UserModel> result = login("wrong-password");
        // A refused login is a normal result with a non-200 code and a message, not a thrown
        // error, and its data is null.
        assertTrue(result.getCode() != 200);
        assertEquals("密码错误", result.getMsg());
        assertNull(result.getData());
    }

    /**
     * The class is public and static so EventBus can call its subscriber; the latch opens on the
     * first event only.
     */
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
            // The event latch alone is awaited; error is read afterwards, assuming the handler ran
            // by then.
            await(events.got);
            assertEquals(401, events.code);
            // The same 401 shows up both in the event and as the code of the NetworkException
            // given to handleError.
            assertEquals(401, ((NetworkException) error.get()).getCode());
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus for later
            // tests.
            EventBus.getDefault().unregister(events);
        }
    }
}
