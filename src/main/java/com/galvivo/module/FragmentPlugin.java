/*
 * Shows a view supplied by a plugin, whose names come from the fragment arguments, inside a
 * stateful container. initViews shows the loading state and starts a background thread. That
 * thread's run makes up to maxRetries attempts through loadPlugin and sleeps 500 ms after each
 * miss, so with 10 retries it sleeps about five seconds at most. On success it sends an empty
 * message to workHandler, and handleMessage attaches the view full-size or shows the empty state.
 * pluginView is written on the worker thread and read in handleMessage.
 */
package com.galvivo.module;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.StatefulLayout;

public class FragmentPlugin extends BaseFragment implements Runnable, WorkHandler.IWorkHandler {
    private String pluginName;
    private String pluginViewName;
    private View pluginView;

    static class ViewHolder {
        FrameLayout contentLayout;
        StatefulLayout stateLayout;

        ViewHolder(View view) {
            contentLayout = view.findViewById(com.galvivo.adv.R.id.layout_content);
            stateLayout = view.findViewById(R.id.layout_plugin_state);
        }
    }


    private ViewHolder holder;
    private WorkHandler workHandler;
    private int maxRetries = 10;

    /**
     * Returns null when a view already exists or no IRepluginProvider is registered. Otherwise it
     * asks the provider to preload the plugin and creates the view only if the plugin is both
     * installed and loaded. An installed but not yet loaded plugin returns the still-null
     * pluginView, so run tries again.
     */
    private View loadPlugin() {
        IRepluginProvider provider = ComponentManager.getInstance().getProvider(IRepluginProvider.class);
        if (pluginView != null || provider == null) {
            return null;
        }
        provider.preload(pluginName);
        if (provider.isInstalled(pluginName)) {
            if (provider.isLoaded(pluginName)) {
                pluginView = provider.createView(pluginName, pluginViewName);
            }
            return pluginView;
        }
        return null;
    }

    @Override
    public void handleMessage(Message message) {
        // The parent check keeps the same view from being added twice. Layout params of -1 by -1
        // are MATCH_PARENT in both directions.
        if (pluginView != null && pluginView.getParent() == null) {
            holder.stateLayout.showContent();
            holder.contentLayout.addView(pluginView, new FrameLayout.LayoutParams(-1, -1));
            return;
        }
        holder.stateLayout.showEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_plugin;
    }

    @Override
    protected void initViews() {
        workHandler = new WorkHandler(this);
        holder = new ViewHolder(getView());
        // Both names are read from the arguments bundle, so the fragment must be created with
        // arguments holding these keys.
        pluginName = getArguments().getString("fragment_plugin_name");
        pluginViewName = getArguments().getString("fragment_plugin_view_name");
        holder.stateLayout.showLoading();
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // When every attempt fails, run sends no message, so the loading state set in
            // initViews stays on screen. An interrupt during sleep ends the loop through the
            // catch.
            for (int i = 0; i < maxRetries; i++) {
                if (pluginView == null) {
                    pluginView = loadPlugin();
                    DLog.debug("加载插件：" + pluginName + " 第" + i + "次");
                    if (pluginView != null) {
                        workHandler.sendEmptyMessage(-1);
                        return;
                    }
                    Thread.sleep(500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
