/*
 * Small static helpers for the UI. Two click throttles each keep the time of the last accepted
 * click in their own static field. The rest look up the screen size from the display metrics,
 * format a number to one decimal, check connectivity and count days between two date strings.
 */
package com.callatra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 屏幕、点击、网络与日期的小工具
 */
public class ScreenUtil {
	/**
	 * Uptime of the last click that isFastClick let through. It is 0 until the first one, which is
	 * why the first click is never rejected.
	 */
	private static long lastClickTime;
	private static long lastDoubleClickTime;

	/** 距上次点击不到 500 毫秒时返回 true（第一次点击不算） */
	public static boolean isFastClick() {
		long time = SystemClock.uptimeMillis();
		long delta = time - lastClickTime;
		// A rejected click leaves lastClickTime unchanged, so a burst is timed from the last
		// accepted click. For example, if a click is accepted at 1000 ms, a tap at 1300 is
		// rejected, and a tap at 1600 (delta 600) is accepted and becomes the new reference.
		if (lastClickTime != 0 && 0 < delta && delta < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 距上次点击不到 1 秒时返回 true（第一次点击不算） */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long delta = time - lastDoubleClickTime;
		// Same rule as isFastClick but with a 1000 ms window and its own field, so the two
		// throttles never affect each other.
		if (lastDoubleClickTime != 0 && 0 < delta && delta < 1000) {
			return true;
		}
		lastDoubleClickTime = time;
		return false;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 保留一位小数，如 70.0 */
	public static String formatNumber(double number) {
		return new DecimalFormat("0.0").format(number);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is also false when the service is missing or there is no active network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 两个 yyyy-MM-dd 日期之间相差的天数 */
	public static int daysBetween(String from, String to) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long millis = format.parse(to).getTime() - format.parse(from).getTime();
		// Integer division drops any remainder, and a to earlier than from gives a negative count.
		return (int) (millis / (24 * 60 * 60 * 1000L));
	}
}
