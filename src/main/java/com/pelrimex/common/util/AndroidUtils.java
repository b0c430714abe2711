/*
 * Helpers that act on the activity stored in AppContext.currentActivity. showToast builds its
 * toast view from a "common_toast" layout when findResourceId can resolve it by reflection on the
 * app's R class, and otherwise styles a bare TextView with applyToastStyle. updateNetworkState
 * writes its result into AppContext.networkStatus, the keyboard helpers use the current activity's
 * input method service, and startComponent launches a component of another package, reporting any
 * failure through showToast.
 */
package com.pelrimex.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrimex.common.app.AppContext;
import com.pelrimex.common.app.AppStatus.NetworkStatus;
import com.pelrimex.common.activities.AbstractBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * Android应用程序内部通用的方法处理类
 */
public class AndroidUtils {

	/**
	 * Both names use the "type.name" form that findResourceId splits at the last dot.
	 */
	private static final String toastLayoutName = "layout.common_toast";
	private static final String toastContentIdName = "id.common_toast_content";

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	@SuppressLint({"InflateParams"})
	public static void showToast(String msg) {
		if (AppContext.currentActivity == null) {
			Log.w("PelrimexAndroidCommon", "无法使用Toast方法，当前活动的Activity不存在！");
		} else {
			// Activities that are not AbstractBaseActivity get the plain platform toast, because
			// inflateView is only available on the base class.
			if (!(AppContext.currentActivity instanceof AbstractBaseActivity)) {
				Toast.makeText(AppContext.currentActivity, msg,
						Toast.LENGTH_SHORT).show();
			} else {
				AbstractBaseActivity act = (AbstractBaseActivity) AppContext.currentActivity;
				TextView toastTV = null;
				View toaster = null;

				String pkgName = act.getPackageName();
				// findResourceId returns -1 when the layout or the R class is missing, so only a
				// positive id counts as found.
				int customToastResId = findResourceId(toastLayoutName, pkgName);

				if (customToastResId > 0) {
					toaster = act.inflateView(customToastResId);

					int customToastContentResId = findResourceId(
							toastContentIdName, pkgName);

					toastTV = (TextView) toaster
							.findViewById(customToastContentResId);

					// If the layout lacks id.common_toast_content, a fresh TextView is styled and
					// shown instead of the inflated layout.
					if (toastTV == null) {
						toastTV = new TextView(act);
						toaster = toastTV;
						applyToastStyle(toastTV, true);
					} else {
						applyToastStyle(toastTV, false);
					}
				} else {
					// With no custom layout, toaster stays null here and is set to this TextView
					// at the null check below.
					toastTV = new TextView(act);
					applyToastStyle(toastTV, true);
				}

				if (toaster == null) {
					toaster = toastTV;
				}

				toastTV.setText(msg);

				Toast toast = new Toast(act);
				toast.setDuration(Toast.LENGTH_SHORT);
				// The vertical offset is scaleFactor() times 0.12, truncated toward zero by the
				// int cast.
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
						(int) (UiScale.getInstance().scaleFactor() * 0.12f));

				toast.setView(toaster);
				toast.show();
			}
		}
	}

	/**
	 * needAppendResources is true when the TextView was not inflated from a layout, so colour,
	 * gravity and background must be set here. Size, padding, shadow, bold text and line spacing
	 * are applied in both cases, and a null view is ignored.
	 */
	private static void applyToastStyle(TextView toastTV,
			boolean needAppendResources) {
		if (toastTV != null) {
			int pad = UiScale.getInstance().scaleInt(8);
			// The size is given in pixels, because scaleTextSize() returns an already scaled value.
			// A further 2 px is added.
			toastTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UiScale.getInstance().scaleTextSize(22f).floatValue() + 2);

			if (needAppendResources) {
				toastTV.setTextColor(Color.WHITE);
				toastTV.setGravity(Gravity.CENTER);
				toastTV.setBackgroundDrawable(null);
				toastTV.setBackgroundColor(0xFF3D3D30);
			}

			// The bottom padding is 2 px less than the top, so scaleInt(8) = 16 gives 32, 16, 32, 14.
			toastTV.setPadding(pad * 2, pad, pad * 2, pad - 2);

			// setShadowLayer（阴影半径radius,水平偏移dx,垂直偏移dy,阴影的颜色color）
			toastTV.setShadowLayer(1.1f, 2f, 2f,
					Color.parseColor("#EF000000"));

			toastTV.getPaint().setFakeBoldText(true); // 加粗显示
			// No extra spacing is added; line height is 1.3 times the normal height.
			toastTV.setLineSpacing(0f, 1.3f);
		}
	}

	/**
	 * 获取资源ID
	 * 
	 * @param resourceId
	 *            资源文件的ID名称，格式如下，请注意：不要夹带包名信息
	 *            <ul>
	 *            <li>xxxx -->自动锁定为id资源类型</li>
	 *            <li>drawable.xxxx -->前者指定资源类型，后者指定资源名称</li>
	 *            </ul>
	 * @param projectPkgId
	 *            指定需要在哪个Android应用包名下的R.java中获取资源ID
	 * @return 返回获取到的资源ID以及资源的值，若返回负值，则说明是一项无效资源
	 */
	public static int findResourceId(String resourceId, String projectPkgId) {
		// -1 is the result for every failure: a blank name, a missing R class, or a missing or
		// unreadable field.
		int resId = -1;

		if (resourceId == null || resourceId.trim().length() == 0) {
			Log.w("PelrimexAndroidCommon", "资源ID为空，无法查找资源！");
		} else {
			// For "layout.common_toast" the last dot is at 6, giving type "layout" and item
			// "common_toast". A leading dot at index 0 does not count, so ".x" is searched whole
			// as an id.
			int lastPointIndex = resourceId.lastIndexOf('.');

			String itemId = lastPointIndex > 0 ? resourceId
					.substring(lastPointIndex + 1) : resourceId;

			String rType = lastPointIndex > 0 ? resourceId.substring(0,
					lastPointIndex) : null;

			// A prefixed type such as "R.drawable" keeps only the text after its first dot, giving
			// "drawable".
			if (rType != null && rType.indexOf('.') > 0) {
				rType = rType.substring(rType.indexOf('.') + 1); // 剥离包信息
			}

			Class<?> rClass = null; // 根据包ID，去查找对应的R资源类

			try {
				// The R class is loaded by name; on failure the method returns at once without
				// reaching the field search.
				rClass = Class.forName(projectPkgId + ".R");
			} catch (ClassNotFoundException cnfe) {
				Log.e("PelrimexAndroidCommon", "找不到资源类" + projectPkgId + ".R", cnfe);
				return resId;
			}

			if (rType != null) {

				Class<?>[] childClses = rClass.getDeclaredClasses();

				for (Class<?> childCls : childClses) {
					String clsName = childCls.getSimpleName();

					// Nested classes are matched case-insensitively. If none matches, rClass is
					// still the outer R class and its own fields are searched.
					if (clsName.equalsIgnoreCase(rType)) {
						rClass = childCls;
						break;
					}
				}
			} else {

				// A name without a type prefix is looked up among ids.
				rType = "id";

				Class<?>[] childClses = rClass.getDeclaredClasses();

				for (Class<?> childCls : childClses) {
					String clsName = childCls.getSimpleName();

					if (clsName.equalsIgnoreCase(rType)) {
						rClass = childCls;
						break;
					}
				}
			}

			if (rClass != null) {
				Field[] fields = rClass.getDeclaredFields();

				boolean found = false;

				for (Field field : fields) {
					// Only public static fields are considered; the ids may be final or not.
					if (Modifier.isPublic(field.getModifiers())
							&& Modifier.isStatic(field.getModifiers())) {
						String name = field.getName();

						if (name.equals(itemId)) {
							found = true;
							try {
								// The field is static, so the object passed to getInt is ignored.
								// If reading fails, found is already true, so only this warning is
								// logged and -1 is returned.
								resId = field.getInt(rClass);
							} catch (Exception e) {
								Log.w("PelrimexAndroidCommon", "无法获取资源的具体值："
										+ field.getName());
							}

							break;
						}
					}
				}

				if (!found) {
					Log.w("PelrimexAndroidCommon", "无法获取资源：" + resourceId);
				}
			} else {
				Log.e("PelrimexAndroidCommon", "没有找到包含了\"" + resourceId
						+ "\"的合适的资源类，请重新指定！");
			}
		}

		return resId;
	}

	/**
	 * 更新最新的网络状态信息
	 * 
	 * @param act
	 *            当前的Activity
	 */
	public static void updateNetworkState(Activity act) {
		// Status becomes Ok only when an active network exists and reports itself available; in
		// every other case it becomes None.
		ConnectivityManager cm = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			if (network.isAvailable()) {
				AppContext.networkStatus = NetworkStatus.Ok;
			} else {
				AppContext.networkStatus = NetworkStatus.None;
			}
		} else {
			AppContext.networkStatus = NetworkStatus.None;
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	public static void hideKeyboard(View v) {
		// The window of the current activity is changed, not that of the view's own activity.
		// Nothing happens without a current activity, with an inactive input method or with a null
		// view.
		Activity currActivity = AppContext.currentActivity;

		if (currActivity != null) {
			InputMethodManager imm = (InputMethodManager) currActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && v != null) {
				v.clearFocus();
				// Setting the window to always-hidden before hiding keeps the keyboard from
				// reopening when focus returns. The mode stays on the window after this call.
				currActivity
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 显示软键盘
	 * 
	 * @param v
	 */
	public static void showKeyboard(View v) {
		Activity currActivity = AppContext.currentActivity;

		if (currActivity != null) {
			InputMethodManager imm = (InputMethodManager) currActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && v != null) {
				imm.showSoftInput(v, 0);
			}
		}
	}

	/**
	 * 启动APP的指定的Activity
	 * 
	 * @param packageName
	 *            包名
	 * @param className
	 *            启动的activity名称
	 * @param extraBundles
	 *            可选的输入参数
	 */
	public static void startComponent(String packageName, String className,
			Bundle... extraBundles) {
		// With no current activity, act is null and the NullPointerException it causes is caught
		// below. showToast then only logs a warning, because the same field is null.
		Activity act = AppContext.currentActivity;
		try {
			PackageManager pManager = act.getPackageManager();
			Intent mainIntent = new Intent("android.intent.action.MAIN", null);
			mainIntent.addCategory("android.intent.category.LAUNCHER");

			List<ResolveInfo> appList = pManager.queryIntentActivities(
					mainIntent, 0);

			Collections.sort(appList,
					new ResolveInfo.DisplayNameComparator(pManager));

			Intent mIntent = new Intent();
			mIntent.setAction("android.intent.action.MAIN");
			mIntent.addCategory("android.intent.category.LAUNCHER");
			// NEW_TASK starts the target in its own task rather than in the caller's stack.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
					Intent.FLAG_ACTIVITY_NEW_TASK); // 设置启动模式

			if (extraBundles != null && extraBundles.length != 0) {
				// Bundles are merged in order, so a key repeated in a later bundle replaces the
				// earlier value; null entries are skipped.
				for (Bundle extras : extraBundles) {
					if (extras != null) {
						mIntent.putExtras(extras);
					}
				}
			}

			mIntent.setComponent(new ComponentName(packageName, className));
			act.startActivity(mIntent);
		} catch (Exception e) {
			// Any failure, including a package or class that cannot be resolved, is shown as a
			// toast with the exception message.
			AndroidUtils.showToast("无法启动应用:" + e.getMessage());
		}
	}
}
