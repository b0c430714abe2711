/*
 * Stand-in for the Umeng update service's com.umeng.update.UmengUpdateListener: receives the result of
 * an update check (0 update, 1 no update, 2 no wifi, 3 timeout).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
