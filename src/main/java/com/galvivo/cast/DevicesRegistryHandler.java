/*
 * Keeps the renderers reported by the cling registry, without duplicates, and pushes the whole
 * list to a single listener after each addition. The listener gets the live field, not a copy, so
 * it also sees later additions.
 */
package com.galvivo.cast;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.DefaultRegistryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the devices the UPnP registry reports and tells the one listener (the device list
 * screen) each time the list changes.
 */
public class DevicesRegistryHandler extends DefaultRegistryListener {

    /**
     * Copy-on-write, so an addition made while the listener iterates does not throw, and each
     * iterator sees a snapshot.
     */
    public final List<Device> devices = new CopyOnWriteArrayList<>();

    private OnDevicesChangeListener listener;

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addListener(OnDevicesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void deviceAdded(Registry registry, Device device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }
        // Read once so the null check and the call use the same listener. The listener is told
        // even when the device was already in the list.
        OnDevicesChangeListener l = listener;
        if (l != null) {
            l.onDevicesChanged(devices);
        }
    }

    public interface OnDevicesChangeListener {
        void onDevicesChanged(List<Device> devices);
    }
}
