/*
 * Gives today's date in the device's time zone, so it changes at local midnight; play time is kept
 * per such date.
 */
package com.mellador.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 今天的日期，格式 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
