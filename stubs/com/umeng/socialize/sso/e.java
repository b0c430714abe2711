/*
 * Stand-in for the Umeng share SDK's QZone sign-in handler (com.umeng.socialize.sso.e is its obfuscated name).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class e extends f {

    public e(Activity activity, String appId, String appKey) {
    }
}
