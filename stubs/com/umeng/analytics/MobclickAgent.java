/*
 * Stand-in for the Umeng analytics agent com.umeng.analytics.MobclickAgent. No analytics service runs
 * here: page resumes and pauses are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
