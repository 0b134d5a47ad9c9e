/*
 * Shared listener for the Thunder provider, plus a registry of download screens and their list
 * helpers. The first getInstance call creates the shared instance under a class lock, and its
 * constructor sets it as the provider's Thunder listener. FragmentThunder registers itself and its
 * listHelper in initView and unregisters the pair in onDestroy.
 */
package com.galvivo.module.download;

import android.os.Handler;
import android.os.Message;

import com.galvivo.base.BaseListHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.OnThunderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThunderObserver implements OnThunderListener {

    private static ThunderObserver instance;
    private final IThunderProvider provider;

    public class RetryMark {
    }

    static {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * Kept as parallel lists: register appends to both and unregister removes the first matching
     * entry from each, so a screen registered twice needs two unregisters.
     */
    private List<IDownloadInterface> observers = new ArrayList<>();
    private List<BaseListHelper> helpers = new ArrayList<>();

    public void unregister(IDownloadInterface i, BaseListHelper helper) {
        helpers.remove(helper);
        observers.remove(i);
    }

    public static ThunderObserver getInstance() {
        if (null == instance) {
            synchronized (ThunderObserver.class) {
                if (null == instance) {
                    instance = new ThunderObserver();
                }
            }
        }
        return instance;
    }

    public void register(IDownloadInterface i, BaseListHelper helper) {
        helpers.add(helper);
        observers.add(i);
    }

    public ThunderObserver() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        provider.startTask((String) msg.obj);
                        break;
                }
            }
        };
        provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        provider.setThunderListener(this);
    }

}
