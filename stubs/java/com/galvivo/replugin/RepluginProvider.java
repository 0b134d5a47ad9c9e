// Stand-in for the app's plug-in host (the RePlugin framework, not served, and the separately shipped plug-ins it loads): a plain placeholder view for each plug-in view.
package com.galvivo.replugin;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.utils.GlobalApp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RepluginProvider implements IRepluginProvider {
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    @Override
    public boolean isInstalled(String pluginName) {
        return loaded.contains(pluginName);
    }

    @Override
    public boolean isLoaded(String pluginName) {
        return loaded.contains(pluginName);
    }

    @Override
    public void preload(String pluginName) {
        loaded.add(pluginName);
    }

    @Override
    public View createView(String pluginName, String viewName) {
        TextView view = new TextView(GlobalApp.getContext());
        view.setText(pluginName + " · " + viewName);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF455A64);
        return view;
    }
}
