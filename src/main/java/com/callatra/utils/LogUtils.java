package com.callatra.utils;

import android.util.Log;

/**
 * Static log helpers under the names the app calls: e logs as an error, debug and info at their
 * own levels.
 */
public class LogUtils {

	/**
	 * Each method passes tag and message unchanged to one android.util.Log call.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
