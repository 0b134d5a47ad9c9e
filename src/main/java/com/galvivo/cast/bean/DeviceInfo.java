/*
 * Plain holder pairing a cling Device with the label a list shows for it. Both fields start null
 * and are set only through the setters.
 */
package com.galvivo.cast.bean;

import org.fourthline.cling.model.meta.Device;

/**
 * A device found for casting, with the name shown for it.
 */
public class DeviceInfo {

    private String name;
    private Device device;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
