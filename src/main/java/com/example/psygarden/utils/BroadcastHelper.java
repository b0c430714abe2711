/*
 * A process-wide wrapper around LocalBroadcastManager, created on the first getInstance call and
 * shared after that.
 */
package com.example.psygarden.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app only (LocalBroadcastManager); sendBroadcast sends an intent with the
 * given action.
 */
public class BroadcastHelper {

    private static BroadcastHelper instance;

    private LocalBroadcastManager manager;

    private BroadcastHelper(Context context) {
        // The application context is kept rather than the caller's, so passing in an Activity does
        // not keep that Activity alive.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads cannot both create an instance; after the first call, the
     * context argument is ignored.
     */
    public static synchronized BroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastHelper(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Expects the same receiver instance that was registered.
        manager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(String action) {
        // The intent carries only the action, so receivers learn just that the event happened.
        manager.sendBroadcast(new Intent(action));
    }
}
