/*
 * A title-less dialog at the bottom of the screen that lists share targets. A tap closes it and
 * passes the target's index to the IndexListener.
 */
package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.interfaceclass.IndexListener;

/**
 * 分享平台选择：序号 0 微信朋友圈, 1 新浪微博, 2 QQ, 3 QQ空间, 4 腾讯微博, 5 微信。
 */
public class ShareChooserDialog extends Dialog {
	private static final String[] TARGETS = {"微信朋友圈", "新浪微博", "QQ", "QQ空间", "腾讯微博", "微信"};

	public ShareChooserDialog(Context context, final IndexListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < TARGETS.length; i++) {
			// The reported index is the target's position in TARGETS, so the array order is what
			// the listener's numbering depends on.
			final int index = i;
			TextView target = new TextView(context);
			target.setText(TARGETS[i]);
			target.setTextSize(16);
			target.setGravity(Gravity.CENTER);
			target.setPadding(40, 24, 40, 24);
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onShareTargetSelected(index);
				}
			});
			layout.addView(target);
		}
		setContentView(layout);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
