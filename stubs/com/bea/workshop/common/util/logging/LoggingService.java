// Stand-in for the host IDE's logging service: writes each entry to standard error.
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.Plugin;

public final class LoggingService {
    private LoggingService() {
    }

    public static void logInfo(Plugin plugin, String message) {
        System.err.println("INFO: " + message);
    }

    public static void logDebug(Plugin plugin, String message) {
        System.err.println("DEBUG: " + message);
    }

    public static void logException(Plugin plugin, Throwable t) {
        System.err.print("ERROR: ");
        t.printStackTrace();
    }
}
