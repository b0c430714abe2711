package com.callatra;

import android.content.Context;

/**
 * Start-up work that ProjectApp runs once, after the bundled databases are copied. The tree gives
 * it nothing beyond opening the two databases, so that their first use on a screen finds them
 * ready.
 */
public class AppInitializer {
	private static final AppInitializer instance = new AppInitializer();

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		ProjectApp.getDaoSession(context);
		ProjectApp.getDaoSessionTiKu(context);
	}
}
