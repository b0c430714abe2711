package com.callatra.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
