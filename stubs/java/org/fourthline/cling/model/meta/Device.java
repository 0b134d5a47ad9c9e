// Stand-in for Cling Device: a UPnP device (a TV, or the app's own media server) known by its details.
package org.fourthline.cling.model.meta;

public class Device {

    private final DeviceDetails details;

    public Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details != null && details.getFriendlyName() != null
                ? details.getFriendlyName() : getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}
