/*
 * Shows the dialog_answer_tips layout stretched to the full screen size, where a tap outside does
 * not close it and the only view wired up, answer_tips_btn, dismisses it. Every call to dismiss,
 * from the button or elsewhere, first stores the preference is_show_frist_answer as true.
 */
package com.callatra.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.callatra.prefs.SpUtils;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

public class AnswerTipsDialog extends AlertDialog {

	private Window window = null;
	private Context context;

	public AnswerTipsDialog(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_answer_tips);
		window = getWindow();
		setCanceledOnTouchOutside(false);
		int width=	ScreenUtil.getScreenWidth(context);
		int height=ScreenUtil.getScreenHeight(context);
		window.setLayout(width, height);
		findViewById(R.id.answer_tips_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void dismiss() {
		// Written before super.dismiss, so the flag is saved on every dismissal path, not just the
		// button click.
		SpUtils.putBoolean("is_show_frist_answer",true,context);
		super.dismiss();
	}
}
