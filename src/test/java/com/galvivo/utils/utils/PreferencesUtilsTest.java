/*
 * Writes a token through PreferencesUtils and reads it back twice: once through a newly made
 * MMKVTools and once through PreferencesUtils. It then removes the token and expects the default
 * null. setUp runs GlobalApp.init before any of this.
 */
package com.galvivo.utils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * UserProvider keeps the login token and user through PreferencesUtils, which stores them in
 * MMKVTools. A saved value must be there for a later reader, and logout's remove must clear it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GlobalApp.init(context);
    }

    @Test
    public void savedTokenIsReadBackByANewStoreAndRemovedOnLogout() {
        PreferencesUtils.put(context, "USER_CACHE_TOKEN", "token-1", null);

        // A separate MMKVTools instance sees the value, so put stores it where any reader looks,
        // not only in one instance.
        assertEquals("token-1", new MMKVTools().get(String.class, "USER_CACHE_TOKEN", null));
        assertEquals("token-1", PreferencesUtils.get(context, "USER_CACHE_TOKEN", String.class, null));

        PreferencesUtils.remove(context, "USER_CACHE_TOKEN");

        // Once the key is removed, get falls back to the default it was given, here null.
        assertNull(PreferencesUtils.get(context, "USER_CACHE_TOKEN", String.class, null));
    }
}
