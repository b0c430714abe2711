package com.callatra.activity;

import android.content.Context;

import com.callatra.widget.LoadingDialog;

/**
 * One loading dialog shared across screens: a screen may show it and the next one hides it.
 */
public class ProgressDialogHelper {

	private static LoadingDialog dialog;

	public static void show(Context context, String message) {
		hide();
		dialog = new LoadingDialog(context);
		dialog.showMessage(message);
	}

	public static void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
