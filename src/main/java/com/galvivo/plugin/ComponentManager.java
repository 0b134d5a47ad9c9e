/*
 * Holds one process-wide map from interface type to provider object. loadComponent builds a
 * provider through its no-argument constructor by reflection and hands it to registerProvider,
 * which walks the class chain; callers then ask getProvider for the interface they need.
 */
package com.galvivo.plugin;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the app's optional components: loadComponent instantiates a provider by class name,
 * and the provider is then found by each interface it implements through getProvider. A class that
 * is not in the app leaves its interfaces without a provider.
 */
public class ComponentManager {

    private static final String TAG = "ComponentManager";
    private static final ComponentManager INSTANCE = new ComponentManager();

    /**
     * A concurrent map, so registering and looking up may happen on different threads; a later
     * provider for the same interface replaces an earlier one.
     */
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public void loadComponent(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            registerProvider(clazz.getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            Log.w(TAG, "component not loaded: " + className + " (" + e + ")");
        }
    }

    /**
     * Registers the provider under every interface of its class and superclasses.
     */
    public void registerProvider(Object provider) {
        for (Class<?> clazz = provider.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            // getInterfaces gives only the interfaces a class declares directly, so a provider is
            // not found by an interface that those interfaces extend.
            for (Class<?> type : clazz.getInterfaces()) {
                providers.put(type, provider);
            }
        }
    }

    public <T> T getProvider(Class<T> type) {
        // Class.cast passes null through, so an unregistered type returns null instead of
        // throwing.
        return type.cast(providers.get(type));
    }
}
