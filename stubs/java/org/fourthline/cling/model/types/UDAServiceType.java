// Stand-in for Cling UDAServiceType: a service type of the UPnP device architecture.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super(type);
    }
}
