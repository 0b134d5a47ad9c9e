/*
 * Application class that sets global configuration, loads optional components and starts
 * third-party SDKs as the process comes up. attachBaseContext fills static settings and turns
 * logging off before handing over to the base class, and onCreate starts crash reporting and
 * screen-lock receivers. onProcessReady and onProcessNameReady then move most setup onto two
 * background threads, each running its init steps in a fixed order. Components are loaded by class
 * name through ComponentManager and fetched back by interface, and several steps skip their
 * provider when it is absent. It also answers base-class hooks for update handling, channel name,
 * query encryption and ad-click tasks, and stops P2P and Aria in onTerminate.
 */
package com.galvivo.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.arialyy.aria.core.Aria;
import com.galvivo.MainTabActivity;
import com.galvivo.SplashActivity;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.adv.views.AdvInoutDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseApplication;
import com.galvivo.bird.R;
import com.galvivo.config.BuildConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.global.GlobalConfig;
import com.galvivo.log.MaxLog;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.PageClearCacheConfig;
import com.galvivo.net.image.UnsafeOkHttpClient;
import com.galvivo.net.interceptor.HttpLoggingPrinter;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.net.url.UrlManager;
import com.galvivo.update.UpdateDialog;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.p2p.P2pConfig;
import com.galvivo.plugin.provider.IAriaDownloadProvider;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.AdStatisticHandler;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.RoomCategoryHelper;
import com.galvivo.utils.DefaultHostnameVerifier;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.AppFrontBackHelper;
import com.galvivo.utils.utils.ColorUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.qcode.qskinloader.resourceloader.impl.SuffixResourceManager;

public class MaxApplication extends BaseApplication implements AdvSchemaCenter.OnAdvSchemeJumpListener {
    /**
     * Tapping the resulting notification intent opens MainTabActivity; request code 0 is fixed,
     * and FLAG_IMMUTABLE is set because Android 12 and later reject a PendingIntent that states no
     * mutability flag.
     */
    @Override
    protected PendingIntent getContentIntent() {
        Intent intent = new Intent(this.getApplicationContext(), MainTabActivity.class);
        return PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // GlobalApp is given the raw base context here because getApplicationContext cannot be
        // used before super.attachBaseContext has run.
        GlobalApp.init(base);
        HttpLoggingPrinter.setEnabled(false);
        MaxLog.setEnabled(false);
        UnsafeOkHttpClient.hostnameVerifier = new DefaultHostnameVerifier();
        UrlManager.init();
        AdStatisticHelper.setHandler(new AdStatisticHandler());

        /* 配置发行环境 */
        BaseConfig.channelName = "maxapp";
        BaseConfig.fileProviderAuthority = "com.danzhudmx.android.fileprovider";
        // With analytics off, initUmeng returns at once and the analytics SDK is never started.
        BaseConfig.analyticsEnabled = false;
        BaseConfig.intervalMillis = 1000L;

        SuffixResourceManager.mDayModelSkinSuffix = "";

        // The app is marked as in the foreground from the start, before any activity exists.
        GlobalApp.isForeground = true;
        super.attachBaseContext(base);
    }

    @Override
    public void onProcessReady() {
        // super runs first; the init steps then run one after another on a single new thread, so
        // they do not block the caller, and code on the main thread cannot assume they have
        // finished.
        super.onProcessReady();
        new Thread(() -> {
            ComponentManager.getInstance().loadComponent("com.galvivo.chat.ChatProvider");
            ComponentManager.getInstance().loadComponent("com.galvivo.replugin.RepluginProvider");
            initUserToken();
            initStatusCallbacks();
            initPush();
            initPlayer();
            initDanmu();
            initCastAndThunder();
            initVideoCache();
        }).start();
    }

    @Override
    public void onProcessNameReady(String processName) {
        // Aria is set up on the calling thread before the background thread starts, so the
        // download provider exists when this method returns; the remaining steps may run at the
        // same time as the thread started in onProcessReady.
        initAria();
        new Thread(() -> {
            initUmeng();
            initP2p();
            registerBirdCallbacks();
            GlobalApp.setDebugMode(false);
            BirdCountHelper.updateCounts();
        }).start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bugly crash reporting starts with the app id from resources; the final false turns off
        // Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), this.getString(R.string.bugly_app_id), false);
        com.galvivo.third.screen_lock.ScreenLockHelper.registerReceivers();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, never on production
        // devices. The P2P provider exists only if initP2p loaded it, so it is null-checked before
        // shutdown.
        IP2pProvider provider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        if (provider != null) {
            provider.shutdown();
        }
        AriaDownloadHandler.getInstance().unregisterReceiver();
    }

    @Override
    protected boolean shouldInterceptUpdate(int updateStatus, VersionInfoResp versionInfo) {
        // The update is always shown through UpdateDialog with the status and version data, and
        // true reports it as handled here.
        UpdateDialog.start(getApplicationContext(), updateStatus, versionInfo);
        return true;
    }

    @Override
    public String getChannelName() {
        // Same channel name that attachBaseContext writes to BaseConfig.channelName and initUmeng
        // passes to UMConfigure.
        return "maxapp";
    }

    /**
     * 监听应用进入前台和退到后台
     */
    private void initStatusCallbacks() {
        // One background colour is chosen for the current theme, dark or light, and stored as a
        // single-element array before the category lists are fetched.
        int[] colors = DeviceCompatHelper.isDarkMode() ? new int[]{0xFF2A2C33} : new int[]{0xFFEBEBEB};
        ColorUtils.setColors(colors);
        CategoryHelper.getInstance().fetchCategories();
        RoomCategoryHelper.getInstance().fetchCategories();

        AppFrontBackHelper.create().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onAppForeground(Activity activity) {
                DLog.debug("inout", "----------进入APP:" + activity.getClass().getName() + "----------");
                // The splash screen and the landscape player return early, so neither shows the
                // in/out ad dialog nor applies the cache-clearing config.
                if (activity instanceof SplashActivity || activity instanceof HorizontalPlayerActivity) {
                    return;
                }
                if (activity instanceof BaseActivity || activity instanceof BaseActivity) {
                    AdvInoutDialog.show(activity);
                }
                // 按配置清除页面缓存
                GlobalConfig.getInstance().getConfigAsync("config.system.clearCache", bean -> {
                    try {
                        Log.d("GlobalConfig", "config=" + bean.getValue());
                        PageClearCacheConfig config = GsonHelper.getInstance().fromJson(bean.getValue(), PageClearCacheConfig.class);
                        // The config is applied at most once per version string: the version is
                        // saved before applyClearConfig runs, so a later foreground with the same
                        // version skips it, while a new version from the server triggers it again.
                        if (config.isEnabled() && !MMKVTools.getInstance().getString("clear_cache_version", "").equals(bean.getVersion())) {
                            MMKVTools.getInstance().putString("clear_cache_version", bean.getVersion());
                            PageCacheConfigManager.INSTANCE.applyClearConfig(config);
                        }
                    } catch (Exception ignored) {
                    }
                    // The callback must return a value; 0 is returned whatever happened above.
                    return 0;
                });
            }

            @Override
            public void onAppBackground(Activity activity) {
                DLog.debug("inout", "----------退出APP----------");
            }
        });
    }

    private void initAria() {
        // Aria itself is initialised before the download provider is loaded and its init is called
        // with this application.
        Aria.init(this);
        ComponentManager.getInstance().loadComponent("com.galvivo.download.AriaDownloadProvider");
        ComponentManager.getInstance().getProvider(IAriaDownloadProvider.class).init(this);
    }

    private void initDanmu() {
        ComponentManager.getInstance().loadComponent("com.galvivo.danmu.DanmuManagerProvider");
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        // If the danmu component did not load, getProvider returns null and no config is set.
        if (provider == null) {
            return;
        }
        DanmuConfig config = new DanmuConfig();
        config.textSize = 13;
        config.showDuration = 10000;
        // refreshInterval is 600 * 1000 = 600000; textSize 13 and showDuration 10000 are passed as
        // they stand.
        config.refreshInterval = 600 * 1000;
        provider.setConfig(config);
    }

    private void initCastAndThunder() {
        // The Thunder provider is loaded only when SPConst.signedFlagValue is set; FragmentThunder
        // and ThunderObserver fetch IThunderProvider and depend on it.
        if (SPConst.signedFlagValue) {
            ComponentManager.getInstance().loadComponent("com.galvivo.thunder.ThunderProvider");
        }
        // The cast component is loaded only in debug builds.
        if (BuildConfig.debugEnabled) {
            ComponentManager.getInstance().loadComponent("com.galvivo.cast.CastProvider");
            ICastProvider provider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            // The port comes from the first byte of the MD5 string of the package name, so it
            // stays the same across launches for one package. Java's % keeps the byte's sign, so
            // the result lies in 8902..9100; a byte of 97 gives 97 % 100 + 9001 = 9098.
            byte b = Md5Utils.md5(GlobalApp.getContext().getPackageName()).getBytes()[0];
            int port = b % 100 + 9001;
            if (provider != null) {
                provider.setPort(port);
            }
        }
        // This application becomes the ad-scheme listener whether or not either component loaded,
        // so onAdvClick below is always reachable.
        AdvSchemaCenter.setOnAdvSchemeJumpListener(this);
    }

    private void initPush() {
        // The push SDK is started in two steps, preInit before initialize.
        PushManager.getInstance().preInit(this);
        PushManager.getInstance().initialize(this);
    }

    private void initP2p() {
        // Ports come from the remote key config.p2p.ports, falling back to
        // GCDefaultConst.getPorts(). Up to the first three fill port1..port3, extra entries are
        // ignored, and missing ones leave the existing P2pConfig values unchanged.
        List<Short> ports = GlobalConfig.getInstance().getList("config.p2p.ports", Short.class, GCDefaultConst.getPorts());
        if (!ports.isEmpty()) {
            if (ports.size() > 0) {
                P2pConfig.port1 = ports.get(0);
            }
            if (ports.size() > 1) {
                P2pConfig.port2 = ports.get(1);
            }
            if (ports.size() > 2) {
                P2pConfig.port3 = ports.get(2);
            }
        }
        // The ports are set before the provider is loaded; the tracker URL, from remote config or
        // GCDefaultConst.trackerUrls, is passed only if the provider loaded.
        ComponentManager.getInstance().loadComponent("cn.dolit.utils.P2pProvider");
        IP2pProvider provider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        if (provider != null) {
            provider.setTrackerUrl(GlobalConfig.getInstance().getString("config.p2p.tracker", GCDefaultConst.trackerUrls));
        }
    }

    private void initPlayer() {
        ComponentManager.getInstance().loadComponent("com.galvivo.player.PlayerProvider");
        IPlayerProvider provider = ComponentManager.getInstance().getProvider(IPlayerProvider.class);
        if (provider != null) {
            // Two licence values are decrypted at runtime with the default keys and set before
            // init is called on the player provider.
            provider.setLicenceInfo(
                    MaxEncryptor.decryptWithDefaultKeys("KGrdeN41ZGT6UDSncHDjcfLKtDo2COuEjJ6cDkonY4N1v12rtz+e2GB1PlzdSpoLmmJBR8745jXz2mG8IhdivpF42qQNAdtPmr+WqCvOlXQ="),
                    MaxEncryptor.decryptWithDefaultKeys("zJ1FKM7DcQM9CnGlBjuM53qRiVgWzrg9BW0S81fwH5ACz8trus8GdDpBt80GqAk2"));
            provider.init(this);
        }
    }

    private void initUmeng() {
        // Returns at once while BaseConfig.analyticsEnabled is false, which is how
        // attachBaseContext leaves it.
        if (!BaseConfig.analyticsEnabled) {
            return;
        }
        // umeng
        if (Build.VERSION.SDK_INT > 19) {
            // SDK logging is turned on, and the analytics SDK's own uncaught-exception capture is
            // turned off; crash reporting is started separately through Bugly in onCreate.
            UMConfigure.setLogEnabled(true);
            MobclickAgent.setCatchUncaughtExceptions(false);
            String appKey = MaxEncryptor.decryptWithDefaultKeys("");
            String appSecret = MaxEncryptor.decryptWithDefaultKeys("");
            if (!TextUtils.isEmpty(appSecret)) {
                UMConfigure.init(this, appKey, "maxapp", UMConfigure.DEVICE_TYPE_PHONE, appSecret);
            } else {
                UMConfigure.init(this, appKey, "maxapp",
                        UMConfigure.DEVICE_TYPE_PHONE, null);
            }
        }
    }

    private void initUserToken() {
        UserProvider.getInstance().initToken();
    }

    private void initVideoCache() {
        // 加载本地视频缓存模块
        ComponentManager.getInstance().loadComponent("com.galvivo.videocache.VideoCacheProvider");
    }

    private void registerBirdCallbacks() {
        // One callbacks object receives lifecycle events for every activity in the process; it is
        // not unregistered anywhere in this class.
        BirdActivityCallbacks birdActivityCallbacks = new BirdActivityCallbacks();
        registerActivityLifecycleCallbacks(birdActivityCallbacks);
    }

    @Override
    public void onAdvClick(AdvItemModel adv) {
        // Each ad click reported through AdvSchemaCenter triggers the CLICK_ADV task.
        TaskHelper.getInstance().triggerTask(TaskHelper.TaskType.CLICK_ADV);
    }

    @Override
    public String encodeQuery(@Nullable String param) {
        // Both URL hooks delegate to ResponseDecodeManager, passing a possibly null argument
        // straight through.
        return ResponseDecodeManager.instance.encryptQuery(param);
    }

    @Override
    public boolean isEncryptUrl(@Nullable String url) {
        return ResponseDecodeManager.instance.isSecureUrl(url);
    }
}
