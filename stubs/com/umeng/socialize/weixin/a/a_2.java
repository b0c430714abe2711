/*
 * Stand-in for the Umeng share SDK's WeChat handler (com.umeng.socialize.weixin.a.a_2 is its obfuscated name).
 */
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.socialize.sso.f;

public class a_2 extends f {

    public a_2(Activity activity, String appId, String appSecret) {
    }

    /** Whether the share goes to WeChat moments. */
    public void d(boolean toCircle) {
    }
}
