package com.galvivo.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvivo.cast.bean.DeviceInfo;
import com.galvivo.cast.dms.MediaServer;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.FixedAndroidLogHandler;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.seamless.util.logging.LoggingUtil;

/**
 * Process-wide singleton that binds to the Cling UPnP service, registers the local media server
 * and keeps the device list. It passes itself as the ServiceConnection, so bind callbacks land
 * here.
 */
public class DlnaManager implements ServiceConnection {

    private static DlnaManager instance;

    private List<DeviceInfo> deviceInfos = null;

    private AndroidUpnpService upnpService;

    private boolean bound = false;

    private MediaServer mediaServer;

    private ControlPoint controlPoint = null;

    private DevicesRegistryHandler registryHandler = new DevicesRegistryHandler();

    protected DlnaManager() {
        deviceInfos = new ArrayList<>();
        new ArrayList<>();
        // Routes Cling's java.util.logging output to the Android log; it runs once per instance,
        // when the singleton is first created.
        LoggingUtil.resetRootHandler(new FixedAndroidLogHandler());
    }

    /**
     * Double-checked lazy creation. The field is not volatile, so the second check under the class
     * lock is what keeps concurrent first calls to a single instance.
     */
    public static DlnaManager getInstance() {
        if (instance == null) {
            synchronized (DlnaManager.class) {
                if (instance == null) {
                    instance = new DlnaManager();
                }
            }
        }
        return instance;
    }


    public void setUpnpService(AndroidUpnpService upnpService) {
        this.upnpService = upnpService;
    }


    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /**
     * The bound flag only flips in onServiceConnected, so a second call made before that callback
     * arrives still issues another bindService.
     */
    public void bindUpnpService() {
        if (isBound()) return;
        GlobalApp.getContext().bindService(new Intent(GlobalApp.getContext(),
                        AndroidUpnpServiceImpl.class),
                getInstance(),
                Context.BIND_AUTO_CREATE);
    }


    public boolean isBound() {
        return bound;
    }

    /**
     * Called when a service connection has been established.
     *
     * @param name              The concrete component name of the service that has
     *                          been connected.
     * @param service           The binder of the UPnP service.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DLog.debug("onServiceConnected");
        setBound(true);
        setUpnpService((AndroidUpnpService) service);
        try {
            if (mediaServer == null)
                mediaServer = new MediaServer(GlobalApp.getContext());
            // The local media server is registered before the registry listener is added, so the
            // listener does not get an add event for it. It is put into deviceInfos directly
            // through this manager's addDevice instead.
            upnpService.getRegistry().addDevice(mediaServer.getLocalDevice());
            addDevice(mediaServer.getLocalDevice());
            upnpService.getRegistry().addListener(registryHandler);
            controlPoint = upnpService.getControlPoint();
            // Search runs only after the listener is attached, so replies to this search reach
            // registryHandler.
            controlPoint.search();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a service connection has been lost.
     *
     * @param name The concrete component name of the service whose
     *             connection has been lost.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The service reference is dropped on loss. controlPoint keeps whatever value it last had.
        upnpService = null;
        setBound(false);
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }


    /**
     * Prefers the friendly name from the device details and falls back to the display string when
     * details or the name are null.
     */
    public String getDeviceName(Device device) {
        if (device.getDetails() != null && device.getDetails().getFriendlyName() != null)
            return device.getDetails().getFriendlyName();
        return device.getDisplayString();
    }

    /**************************************** Device *********************************************/

    public void addDevice(Device device) {
        DeviceInfo info = new DeviceInfo();
        info.setName(getDeviceName(device));
        info.setDevice(device);
        deviceInfos.add(info);
    }


    /**
     * The listener is told about the current device list right away, so it does not have to wait
     * for the next registry change.
     */
    public void addDevicesListener(DevicesRegistryHandler.OnDevicesChangeListener listener) {
        registryHandler.addListener(listener);
        listener.onDevicesChanged(registryHandler.devices);
    }

    public void removeListener() {
        registryHandler.addListener((DevicesRegistryHandler.OnDevicesChangeListener) null);
    }
}
