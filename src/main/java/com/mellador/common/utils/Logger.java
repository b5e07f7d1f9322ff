/*
 * Writes debug log lines only while enabled, which it is by default; setEnabled changes that for
 * every later call.
 */
package com.mellador.common.utils;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
