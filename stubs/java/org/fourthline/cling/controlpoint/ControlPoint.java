// Stand-in for Cling ControlPoint: UPnP is not rebuilt, so a search finds no renderer on the network; actions go straight to the device's service.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ControlPoint {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * search does nothing in this stub, so no device ever turns up, while Cling's control point
     * multicasts a search on the network.
     */
    public void search() {
    }

    /**
     * Runs the action on the device's service off the caller's thread, like a network call, and
     * tells the callback how the device answered.
     */
    public Future<?> execute(final ActionCallback callback) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                ActionInvocation invocation = callback.getActionInvocation();
                Service service = invocation.getService();
                if (service == null || service.getExecutor() == null) {
                    callback.failure(invocation, null, "Service not reachable");
                    return;
                }
                try {
                    // The action runs in-process here, while Cling sends it to the device over the
                    // network.
                    service.getExecutor().execute(invocation);
                    callback.success(invocation);
                } catch (ActionException e) {
                    callback.failure(invocation, new UpnpResponse(500, e.getMessage()), e.getMessage());
                } catch (RuntimeException e) {
                    callback.failure(invocation, new UpnpResponse(500, String.valueOf(e)), String.valueOf(e));
                }
            }
        });
    }
}
