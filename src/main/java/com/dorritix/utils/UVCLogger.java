/*
 * Writes timestamped lines to standard error.
 */
package com.dorritix.utils;

import java.util.Date;

public class UVCLogger {

    public static void log(String message) {
        System.err.println(new Date() + " " + message);
    }

    public static void logError(Throwable e, String message, boolean printStackTrace) {
        // A null message logs the throwable alone, otherwise "message: throwable".
        log(message == null ? e.toString() : message + ": " + e);
        if (printStackTrace) {
            e.printStackTrace();
        }
    }
}
