/*
 * Stand-in for the Umeng analytics agent (com.umeng.a.c_2 is its obfuscated name, MobclickAgent the
 * plain one). No analytics service runs here: page resumes and pauses are not reported anywhere.
 */
package com.umeng.a;

import android.content.Context;

public class c_2 {

    /** A page resumed. */
    public static void b(Context context) {
    }

    /** A page paused. */
    public static void a(Context context) {
    }
}
