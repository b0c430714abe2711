package com.callatra.activity;

/** Hides the loading dialog a previous screen showed; no screen shows one, so there is nothing to hide. */
public class ProgressDialogHelper {

	/**
	 * Does nothing, so it can be called any number of times.
	 */
	public static void hide() {
	}
}
