package com.galvivo.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.RoomCategoryHelper;
import com.galvivo.utils.global.MMKVTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.BackendStandIn;

/**
 * The live tab's room categories: fetched from the backend at start and cached, the tab makes one
 * page per cached category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveTabTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("KEY_CACHE_SERVER_URL", backend.baseUrl());
        MMKVTools.getInstance().putBoolean("KEY_IS_ENABLE_CACHE_URL_V1", true);
        UrlManager.init();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void roomCategoriesFromTheBackendAreCachedForTheLiveTab() throws Exception {
        assertNull(RoomCategoryHelper.getInstance().getCachedCategories());

        RoomCategoryHelper.getInstance().fetchCategories();
        long end = System.currentTimeMillis() + 10000;
        while (RoomCategoryHelper.getInstance().getCachedCategories() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        List<RespRoomCategory> categories = RoomCategoryHelper.getInstance().getCachedCategories();
        assertEquals(2, categories.size());
        assertEquals(1, categories.get(0).getId());
        assertEquals("娱乐", categories.get(0).getName());
        assertEquals(2, categories.get(1).getId());
        assertEquals("户外", categories.get(1).getName());
    }
}
