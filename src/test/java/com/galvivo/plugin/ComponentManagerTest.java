/*
 * Checks both outcomes of ComponentManager.loadComponent. A class that is on the test classpath
 * gets registered and is then returned by getProvider for its interface. A class that cannot be
 * found leaves getProvider returning null, and the load call itself does not fail.
 */
package com.galvivo.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.videocache.VideoCacheProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Components are loaded by class name, as MaxApplication does, and found by interface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentManagerTest {

    @Test
    public void loadedComponentIsFoundByItsInterface() {
        ComponentManager.getInstance().loadComponent("com.galvivo.videocache.VideoCacheProvider");

        IVideoCacheProvider provider = ComponentManager.getInstance().getProvider(IVideoCacheProvider.class);
        assertTrue(provider instanceof VideoCacheProvider);
    }

    @Test
    public void absentComponentLeavesNoProvider() {
        // If loadComponent threw for a class it cannot find, the test would fail here before
        // reaching the null check.
        ComponentManager.getInstance().loadComponent("com.galvivo.thunder.ThunderProvider");

        assertNull(ComponentManager.getInstance().getProvider(IThunderProvider.class));
    }
}
