// Stand-in for seamless LoggingUtil: puts the given handler in place of the root logger's handlers.
package org.seamless.util.logging;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public final class LoggingUtil {

    private LoggingUtil() {
    }

    public static void resetRootHandler(Handler handler) {
        Logger root = LogManager.getLogManager().getLogger("");
        for (Handler old : root.getHandlers()) {
            root.removeHandler(old);
        }
        root.addHandler(handler);
    }
}
