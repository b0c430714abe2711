package com.example.psygarden.utils;

import android.util.Log;

/**
 * Log calls of the circle module, under one tag unless a tag is given.
 */
public class LogUtils {

    private static final String TAG = "psygarden";

    /**
     * error always logs under "psygarden". debug takes the caller's tag.
     */
    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
