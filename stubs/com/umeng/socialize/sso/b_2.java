/*
 * Stand-in for the Umeng share SDK's Sina Weibo sign-in handler (com.umeng.socialize.sso.b_2 is its obfuscated name).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 extends f {

    public b_2(Activity activity, String appId, String appKey) {
    }
}
