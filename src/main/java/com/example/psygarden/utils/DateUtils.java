package com.example.psygarden.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and percentages as the circle lists show them.
 */
public class DateUtils {

    /**
     * Formats a server time, in Unix seconds, as "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long time) {
        // Seconds times 1000 give milliseconds, in long arithmetic. The time is shown in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * One decimal, without the "%" sign, which the caller appends.
     */
    public static String formatPercent(float percent) {
        // Locale.US keeps "." as the separator, so 12.345f gives "12.3".
        return String.format(Locale.US, "%.1f", percent);
    }
}
