// Stand-in for Cling Registry: the devices known so far; none arrive from the network here, only those added to it.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

public class Registry {

    private final List<Device> devices = new ArrayList<>();
    private final List<RegistryListener> listeners = new ArrayList<>();

    public synchronized void addDevice(Device device) {
        if (devices.contains(device)) {
            return;
        }
        devices.add(device);
        for (RegistryListener listener : new ArrayList<>(listeners)) {
            // Listeners run at once on the caller's thread under this lock, while Cling hands them
            // to its listener executor.
            listener.deviceAdded(this, device);
        }
    }

    public synchronized void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
