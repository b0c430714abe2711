package com.example.psygarden.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and percentages as the circle lists show them.
 */
public class DateUtils {

    /**
     * Formats a server time as "yyyy-MM-dd HH:mm". The server sends Unix seconds; a value already
     * in milliseconds (13 digits) is taken as it is.
     */
    public static String formatTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * One decimal, without the "%" sign, which the caller appends.
     */
    public static String formatPercent(float percent) {
        return String.format(Locale.US, "%.1f", percent);
    }
}
