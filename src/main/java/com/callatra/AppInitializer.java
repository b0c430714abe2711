package com.callatra;

import android.content.Context;

import com.example.psygarden.utils.Constants;

/**
 * Start-up work that ProjectApp runs once, after the bundled databases are copied: it starts the
 * circle's user values following the stored login.
 */
public class AppInitializer {
	/**
	 * The single shared instance; it keeps no state of its own.
	 */
	private static final AppInitializer instance = new AppInitializer();

	public static AppInitializer getInstance() {
		return instance;
	}

	/**
	 * Only refreshes Constants from the given context, so calling it again just repeats that
	 * refresh.
	 */
	public void init(Context context) {
		Constants.refresh(context);
	}
}
