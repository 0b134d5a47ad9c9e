/*
 * A contract that reports whether a plugin is installed or loaded, preloads a plugin and builds a
 * named view from one.
 */
package com.galvivo.plugin.provider;

import android.view.View;

/**
 * Plugin host component.
 */
public interface IRepluginProvider {

    boolean isInstalled(String pluginName);

    boolean isLoaded(String pluginName);

    void preload(String pluginName);

    View createView(String pluginName, String viewName);
}
