/*
 * Sets up every process in a fixed order. GlobalApp is set in attachBaseContext, before onCreate;
 * then the database opens; then the subclass gets the process name. Only the process named after
 * the package goes on to onProcessReady, which registers for update events. Update events of type
 * 4 and 5 are passed to the subclass's shouldInterceptUpdate.
 */
package com.galvivo.base;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import com.galvivo.db.BirdDatabaseHolder;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.INetInterface;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.update.UpdateEvent;
import com.galvivo.update.UpdateHelper;
import com.galvivo.utils.GlobalApp;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's Application: points GlobalApp at the Application, opens the database, then
 * reports the process name and, in the main process, that the process is ready. Subclasses give
 * the channel, the notification intent, the request encryption and the update dialog.
 */
public abstract class BaseApplication extends Application implements INetInterface {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early so code that runs during the rest of startup can already reach the
        // Application through GlobalApp.
        GlobalApp.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opened in every process and before the subclass hook, so onProcessNameReady may use the
        // database.
        FlowManager.init(this, new BirdDatabaseHolder());
        String processName = getProcessName();
        onProcessNameReady(processName);
        // A secondary process, whose name differs from the package name, fails this check and gets
        // no config, component or update check.
        if (getPackageName().equals(processName)) {
            onProcessReady();
        }
    }

    public abstract void onProcessNameReady(String processName);

    /**
     * Main process only: loads the remote configuration and the chat component, and checks for
     * an update.
     */
    public void onProcessReady() {
        // Registered first, so update events posted by the calls below are received.
        EventBus.getDefault().register(this);
        GlobalConfig.getInstance().loadConfig();
        // The component is named by its full class name given as a string.
        ComponentManager.getInstance().loadComponent("com.galvivo.chat.ChatProvider");
        UpdateHelper.getInstance().checkUpdate(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // 4: waiting for wifi, 5: ready to install; both carry the version info.
        if ((event.type == 4 || event.type == 5) && event.data instanceof VersionInfoResp) {
            shouldInterceptUpdate(event.type, (VersionInfoResp) event.data);
        }
    }

    /**
     * Whether an update found on the server is processed (downloaded or offered).
     */
    public boolean checkServerData(VersionInfoResp versionInfo) {
        // Accepts every version by default; subclasses override this to filter.
        return true;
    }

    protected abstract boolean shouldInterceptUpdate(int updateStatus, VersionInfoResp versionInfo);

    protected abstract PendingIntent getContentIntent();

    @Override
    public abstract String getChannelName();

    public abstract String encodeQuery(String param);

    public abstract boolean isEncryptUrl(String url);

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }
}
