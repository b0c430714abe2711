/*
 * Stand-in for the Umeng update service's com.umeng.update.UmengUpdateAgent. No update server can be had: every check answers "no update" (status 1) to the listener, on
 * the main thread, as the real check answers after its network call.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** Status of a check that found no newer version. */
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Whether to check only on wifi; the stand-in check needs no network. */
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /** Checks for a newer version. */
    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onUpdateReturned(NO_UPDATE, null);
                }
            });
        }
    }

    /** Shows the dialog offering a found update; the stand-in never finds one. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
