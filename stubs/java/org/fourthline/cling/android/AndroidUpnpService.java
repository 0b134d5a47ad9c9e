// Stand-in for Cling AndroidUpnpService: what the bound UPnP service offers.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Only the registry and control point are offered. The library interface also gives the UPnP
 * service and its configuration.
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
