// Stand-in for Cling DefaultRegistryListener: a registry listener whose device callbacks do nothing until overridden.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public class DefaultRegistryListener implements RegistryListener {

    @Override
    public void deviceAdded(Registry registry, Device device) {
    }
}
