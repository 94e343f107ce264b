/*
 * Formats dates and measures elapsed whole minutes.
 */
package com.brisavo.oversea.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimeStringFormat(Date date, String pattern) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps digits and names fixed whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Whole minutes from the given time in milliseconds until now.
     */
    public static int calLastedTime(long since) {
        // Truncates toward zero: a time 5 min 1 s ago gives 301000 / 60000 = 5.
        return (int) ((System.currentTimeMillis() - since) / 60000);
    }
}
