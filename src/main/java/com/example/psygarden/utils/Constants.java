package com.example.psygarden.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user as the circle requests send it. The values are the login that SpUtils stores
 * ("user_id", "token"); once {@link #refresh(Context)} has run they follow every later login and
 * logout, since the stored preferences are watched.
 */
public class Constants {

    /** 当前登录用户的ID */
    public static String userId = "";

    /** 登录后服务器返回的token，圈子接口以 token 参数发送 */
    public static String token = "";

    /**
     * The instance LISTENER is registered on, so refresh knows whether the listener must move.
     */
    private static SharedPreferences watched;

    private static final SharedPreferences.OnSharedPreferenceChangeListener LISTENER =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // A change to any key rereads both values.
                    read(prefs);
                }
            };

    /**
     * Reads the stored login of this context's application and watches it from now on.
     */
    public static synchronized void refresh(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("vcyber_ini", Context.MODE_PRIVATE);
        // The same application and file name give the same instance, so repeat calls only reread.
        if (prefs != watched) {
            if (watched != null) {
                watched.unregisterOnSharedPreferenceChangeListener(LISTENER);
            }
            watched = prefs;
            prefs.registerOnSharedPreferenceChangeListener(LISTENER);
        }
        read(prefs);
    }

    private static void read(SharedPreferences prefs) {
        userId = prefs.getString("user_id", "");
        // Missing keys give "", never null.
        token = prefs.getString("token", "");
    }
}
