/*
 * Stand-in for the Umeng share SDK's QQ sign-in handler (com.umeng.socialize.sso.c_2 is its obfuscated name).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class c_2 extends f {

    public c_2(Activity activity) {
    }
}
