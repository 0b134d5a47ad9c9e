// Stand-in for Cling Device: a UPnP device (a TV, or the app's own media server) known by its details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Device {

    private final DeviceDetails details;
    private final Service[] services;

    public Device(DeviceDetails details, Service... services) {
        this.details = details;
        this.services = services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public String getDisplayString() {
        return details != null && details.getFriendlyName() != null
                ? details.getFriendlyName() : getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Only this device's own services are searched, while Cling also looks through embedded
     * devices.
     */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
