package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zhongyizonghe.R;

/**
 * Modal spinner shown while a request runs, with an optional line of text.
 */
public class LoadingDialog extends Dialog {

	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.tv_loading_message);
	}

	/**
	 * The message stays visible with this text for later plain show() calls.
	 */
	public void showMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		show();
	}
}
