/*
 * Stand-in for the JPush push service's cn.jpush.android.api.JPushInterface. No push service runs
 * here: the calls only record, in memory, whether push is stopped and which alias the user is bound
 * to, so that a caller can read them back.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean pushStopped;
    private static volatile String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Binds the device to an alias (an empty alias unbinds it); the callback is not called. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias == null || newAlias.isEmpty() ? null : newAlias;
    }

    /** The alias last bound, or null when none is. */
    public static String getAlias(Context context) {
        return alias;
    }
}
