/*
 * Wraps one private SharedPreferences file, fetched again on each call through
 * AppContext.getContext, so AppContext.init(Context) must run first. Writes use apply, so reads
 * see a new value at once while the disk write finishes in the background.
 */
package com.mellador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of AppContext.getContext() for all SDK flags.
 */
public class SpUtils {
    private static final String FILE_NAME = "mellador_common_sdk";

    private static SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
