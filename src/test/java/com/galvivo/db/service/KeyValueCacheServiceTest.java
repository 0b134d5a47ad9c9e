/*
 * Checks KeyValueCacheService against the app's database: a missing key reads null, a second save
 * replaces the first, and saving an empty string leaves the stored value in place.
 */
package com.galvivo.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galvivo.db.BirdDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueCacheServiceTest {

    @Before
    public void initDatabase() {
        // The database must be set up with BirdDatabaseHolder before any service call.
        FlowManager.init(RuntimeEnvironment.getApplication(), new BirdDatabaseHolder());
    }

    @Test
    public void savedValueIsReadBackAndReplacedButNotCleared() {
        assertNull(KeyValueCacheService.getValue("rating_7"));

        KeyValueCacheService.saveValue("rating_7", "4");
        // Two saves to one key leave one value, the latest.
        KeyValueCacheService.saveValue("rating_7", "5");
        assertEquals("5", KeyValueCacheService.getValue("rating_7"));

        // An empty value does not overwrite: "5" is still returned.
        KeyValueCacheService.saveValue("rating_7", "");
        assertEquals("5", KeyValueCacheService.getValue("rating_7"));
    }
}
