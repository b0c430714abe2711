/*
 * Provides static helpers over one private SharedPreferences file, named by PREF_NAME and shared
 * by every caller in the app. Each write opens an editor, sets or removes keys and commits, and
 * commit writes before it returns. Each read returns the stored value, or the given default when
 * the key is absent. Reading a key with another type than the one it was written with makes
 * SharedPreferences throw ClassCastException.
 */
package com.callatra.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils  {
	// 文件名
		private static final String PREF_NAME = "vcyber_ini";

		/**
		 * Argument order differs between readers: int, long, string and float readers take (key,
		 * context, default), while getBoolean takes (key, default, context).
		 */
		public static int getInt(String key, Context context, int defaultValue) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getInt(key, defaultValue);
		}

		public static void putInt(String key, int value, Context context) {
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.putInt(key, value);
			prefs.commit();
		}

		public static void putString(String key, String value, Context context) {
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.putString(key, value);
			prefs.commit();
		}

		public static void putBoolean(String key, boolean bool, Context context) {
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.putBoolean(key, bool);
			prefs.commit();
		}

		/**
		 * The Long default is unboxed, so it must not be null.
		 */
		public static Long getLong(String key, Context context, Long defaultValue) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getLong(key, defaultValue);
		}

		/**
		 * The Long value is unboxed as well, so a null value cannot be stored.
		 */
		public static void putLong(String key, Long value, Context context) {
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.putLong(key, value);
			prefs.commit();
		}

		public static String getString(String key, Context context, String defaultValue) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getString(key, defaultValue);
		}

		/**
		 * A missing key gives "" rather than null, which is what ensureLoggedIn relies on.
		 */
		public static String getString(String key, Context context) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getString(key, "");
		}

		public static boolean getBoolean(String key, boolean defaultValue, Context context) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getBoolean(key, defaultValue);
		}

		// The call forms put/get/readString used by the screens, over the typed methods above.
		public static void put(String key, String value, Context context) {
			putString(key, value, context);
		}

		/**
		 * Stores an int: a key written here and then read with getLong throws ClassCastException.
		 */
		public static void put(String key, int value, Context context) {
			putInt(key, value, context);
		}

		/**
		 * The long overload stores a long, so read it back with getLong.
		 */
		public static void put(String key, long value, Context context) {
			putLong(key, value, context);
		}

		public static String get(String key, Context context) {
			return getString(key, context);
		}

		public static String get(String key, Context context, String defaultValue) {
			return getString(key, context, defaultValue);
		}

		public static String readString(String key, Context context) {
			return getString(key, context);
		}

		/**
		 * MODE_PRIVATE keeps the file readable only by this app.
		 */
		private static SharedPreferences getPrefs(Context context) {
			return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		public static void putFloat(String key, float value, Context context) {
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.putFloat(key, value);
			prefs.commit();
		}
		/**
		 * A missing key gives 0.6.
		 */
		public static float getFloat(String key, Context context) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getFloat(key, (float) 0.6);
		}
		public static float getFloat(String key, Context context,float defaultValue) {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getFloat(key, defaultValue);
		}


		/**
		 * Removing an absent key leaves the file unchanged.
		 */
		public static  void remove(String key,Context context){
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.remove(key);
			prefs.commit();
		}

		/**
		 * Removes every key at once; ProjectApp calls it when it deletes a legacy database, which
		 * also clears user_id, so ensureLoggedIn then reports logged out.
		 */
		public static  void clear(Context context) {
			SharedPreferences.Editor prefs = getPrefs(context).edit();
			prefs.clear();
			prefs.commit();
		}
}
