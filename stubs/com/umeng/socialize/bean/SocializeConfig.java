/*
 * Stand-in for the Umeng share SDK's share configuration (what UMSocialService.c() returns). No share
 * platform can be reached here: it keeps no handlers, so no sign-in result is waiting for any request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.f;

public class SocializeConfig {

    /** Resets the platforms offered. */
    public void a() {
    }

    /** Adds a platform sign-in handler. */
    public void a(f ssoHandler) {
    }

    /** The sign-in handler waiting for the given activity request code; none here. */
    public f a(int requestCode) {
        return null;
    }
}
