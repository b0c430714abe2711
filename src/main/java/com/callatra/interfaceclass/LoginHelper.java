package com.callatra.interfaceclass;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds the push alias of the logged-in user, so that pushes reach only this user's devices. An
 * empty alias unbinds it on logout.
 */
public class LoginHelper {

	public static void bindUser(Context context, String alias) {
		// The application context avoids holding an activity. A null callback means no result is
		// reported back.
		JPushInterface.setAlias(context.getApplicationContext(), alias, null);
	}
}
