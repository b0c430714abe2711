/*
 * Stand-in for the Umeng share SDK's platform sign-in handler (com.umeng.socialize.sso.f is its
 * obfuscated name). No platform can be reached here: adding a handler and a sign-in result do nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class f {

    /** Adds this platform to the share SDK. */
    public void i() {
    }

    /** Whether the platform's target link is used. */
    public void c(boolean useTargetUrl) {
    }

    /** Hands the platform's sign-in activity result on. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
