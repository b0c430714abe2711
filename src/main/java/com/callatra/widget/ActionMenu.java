/*
 * A title-less dialog that lists comment actions as tappable rows. A tap closes it and passes the
 * action's index to the IndexListener.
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
 * 评论操作菜单：0 回复, 1 编辑, 2 删除, 3 复制, 4 举报。mode 为 1（自己的评论）时才有编辑和删除。
 */
public class ActionMenu extends Dialog {
	private static final String[] ITEMS = {"回复", "编辑", "删除", "复制", "举报"};

	public ActionMenu(Context context, int mode, final IndexListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ITEMS.length; i++) {
			// Skipped rows keep their numbering: with mode 0 the rows are 回复, 复制 and 举报, and
			// tapping 复制 still reports 3.
			if (mode != 1 && (i == 1 || i == 2)) {
				continue;
			}
			final int index = i;
			TextView item = new TextView(context);
			item.setText(ITEMS[i]);
			item.setTextSize(16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(40, 24, 40, 24);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onItemSelected(index);
				}
			});
			layout.addView(item);
		}
		setContentView(layout);
	}

	/** 在被点的评论附近弹出 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// With top gravity, y is measured from the top of the screen, so the menu opens level with
		// the anchor's top edge.
		getWindow().setGravity(Gravity.TOP);
		getWindow().getAttributes().y = location[1];
		show();
	}
}
