/*
 * A title-less dialog with a text box and a send button. Sending non-blank text closes the dialog
 * and passes the trimmed text to the CommentListener.
 */
package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.interfaceclass.CommentListener;
import com.zhongyizonghe.R;

/**
 * 评论输入框：发送时把文字交给 CommentListener。可带初始文字（编辑）和标题（如"回复某人"）。
 */
public class CommentDialog extends Dialog {

	public CommentDialog(Context context, CommentListener listener) {
		// Used for a new comment: the box starts empty and the title is the default one.
		this(context, listener, "", "发表评论");
	}

	public CommentDialog(Context context, final CommentListener listener, String text, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);
		((TextView) findViewById(R.id.tv_comment_title)).setText(title);
		final EditText input = (EditText) findViewById(R.id.et_comment);
		input.setText(text);
		findViewById(R.id.btn_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = input.getText().toString().trim();
				// Blank or spaces-only input shows a hint and keeps the dialog open with its text.
				if (TextUtils.isEmpty(comment)) {
					Toast.makeText(getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				dismiss();
				listener.onComment(comment);
			}
		});
	}
}
