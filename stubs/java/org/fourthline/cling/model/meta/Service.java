// Stand-in for Cling Service: a device's service; the device runs each action invocation sent to it.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

/**
 * Cling's Service has no such executor hook; here each action runs in-process, not over the
 * network.
 */
public class Service {

    /**
     * The device's side of a service: runs an action or throws ActionException.
     */
    public interface ActionExecutor {
        void execute(ActionInvocation invocation) throws ActionException;
    }

    private final ServiceType serviceType;
    private final ActionExecutor executor;

    public Service(ServiceType serviceType, ActionExecutor executor) {
        this.serviceType = serviceType;
        this.executor = executor;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public ActionExecutor getExecutor() {
        return executor;
    }
}
