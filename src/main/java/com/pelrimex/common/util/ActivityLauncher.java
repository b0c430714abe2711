package com.pelrimex.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 激活Activity的启动器
 */
public class ActivityLauncher {

	/**
	 * 集中处理启动的逻辑
	 * 
	 * @param activity
	 * @param intent
	 * @param requestCodes
	 */
	private static void lanuch(Activity activity, Intent intent,
			int... requestCodes) {
		// Only the first request code is used; further values are ignored. An empty or null
		// varargs array means a plain start with no result callback.
		if (requestCodes == null || requestCodes.length == 0) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCodes[0]);
		}
	}

	/**
	 * 启动给与的参数的Activity
	 * 
	 * @param activity
	 * @param actClass
	 *            要启动的Activity
	 * @param requestCodes
	 *            可选的，启动结果时的标志，根据该标志即可获取返回结果
	 */
	public static void launchActivity(Activity activity, Class<?> actClass,
			int... requestCodes) {
		// The target is set explicitly by class, so no intent resolution is involved.
		Intent itStart = new Intent();
		itStart.setClass(activity, actClass);

		lanuch(activity, itStart, requestCodes);
	}

	/**
	 * 启动新的Activity并传值
	 * 
	 * @param activity
	 *            当前的Activity
	 * @param clazz
	 *            要启动的下一个Activity
	 * @param itExtras
	 *            要传值的值
	 * @param requestCodes
	 *            可选的，启动结果时的标志，根据该标志即可获取返回结果
	 */
	public static void launchActivityWithExtras(Activity activity,
			Class<?> clazz, Bundle itExtras, int... requestCodes) {
		Intent itStart = new Intent();
		itStart.setClass(activity, clazz);

		// A null bundle is skipped, so callers may pass null when there are no extras.
		if (itExtras != null) {
			itStart.putExtras(itExtras);
		}

		lanuch(activity, itStart, requestCodes);
	}

	/**
	 * 启动Activity并销毁自身
	 * 
	 * @param activity
	 * @param clazz
	 *            要启动的下一个Activity
	 * @param itExtras
	 *            要传的值
	 * @param needFinish
	 *            是否需要销毁自身
	 * @param requestCodes
	 *            可选的，启动结果时的标志，根据该标志即可获取返回结果
	 */
	public static void launchActivityWithExtrasAndFinish(Activity activity,
			Class<?> clazz, Bundle itExtras, boolean needFinish,
			int... requestCodes) {
		Intent itStart = new Intent();
		itStart.setClass(activity, clazz);

		if (itExtras != null) {
			itStart.putExtras(itExtras);
		}

		// With a request code the caller is never finished, whatever needFinish says, so the
		// result can still come back to it. needFinish only applies to a plain start.
		if (requestCodes == null || requestCodes.length == 0) {
			activity.startActivity(itStart);

			// finish() runs after startActivity, so the new activity has already been requested
			// before this one is destroyed.
			if (needFinish) {
				activity.finish();
			}
		} else {

			activity.startActivityForResult(itStart, requestCodes[0]);
		}
	}

	/**
	 * 启动下一个Activity并销毁当前的Activity
	 * 
	 * @param activity
	 * @param clazz
	 * @param needFinish
	 *            是否需要销毁当前的Activity
	 * @param requestCodes
	 *            可选的，启动结果时的标志，根据该标志即可获取返回结果
	 */
	public static void launchActivityAndFinish(Activity activity,
			Class<?> clazz, boolean needFinish, int... requestCodes) {
		Intent itStart = new Intent();
		itStart.setClass(activity, clazz);
		// This follows the same rule as the extras variant: with a request code given, needFinish
		// is ignored.
		if (requestCodes == null || requestCodes.length == 0) {

			activity.startActivity(itStart);

			if (needFinish) {
				activity.finish();
			}
		} else {
			activity.startActivityForResult(itStart, requestCodes[0]);
		}
	}

	/**
	 * 启动Activity，传值，销毁自身
	 * 
	 * @param activity
	 * @param clazz
	 * @param needFinish
	 * @param itExtras
	 * @param requestCodes
	 *            可选的，启动结果时的标志，根据该标志即可获取返回结果
	 */
	public static void launchActivityFinishWithExtras(Activity activity,
			Class<?> clazz, boolean needFinish, Bundle itExtras,
			int... requestCodes) {
		Intent itStart = new Intent();
		itStart.setClass(activity, clazz);

		if (itExtras != null) {
			itStart.putExtras(itExtras);
		}
		// This has the same rule and effect as launchActivityWithExtrasAndFinish, with the
		// parameters in a different order.
		if (requestCodes == null || requestCodes.length == 0) {

			activity.startActivity(itStart);

			if (needFinish) {
				activity.finish();
			}
		} else {
			activity.startActivityForResult(itStart, requestCodes[0]);
		}
	}
}
