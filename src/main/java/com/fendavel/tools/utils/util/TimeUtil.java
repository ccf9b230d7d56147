/*
 * Formats an epoch-millisecond timestamp as a UTC date-time string, whatever the device's own time
 * zone and locale are.
 */
package com.fendavel.tools.utils.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /** A millisecond timestamp as "yyyy-MM-dd HH:mm:ss" in UTC. */
    public static String formatUtcTimestamp(long millis) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe. Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
