/*
 * Edits either an existing topic or a comment, and the mode depends only on whether "topic_id" is
 * non-empty. On first creation the fields come from the Intent; after recreation they come from
 * the Bundle, under the same keys that onSaveInstanceState writes. The publish button checks
 * length limits, then sends editTopic or editComment through RequestManager. handleResponse
 * matches the callback URL against the two edit endpoints to show success, set RESULT_OK and
 * close. finish is overridden to ask for confirmation, so the success path calls super.finish to
 * skip the dialog.
 */
package com.example.psygarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.view.ConfirmDialog;
import com.callatra.widget.LoadingDialog;
import com.zhongyizonghe.R;

public class CircleEditActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

	private String topicId;
	private String userCommentId;
	private String topicTitle;
	private String content;
	private String label;
	private String bbsCateId;
	private String topicCommentId;

	/**
	 * Shown before a request starts and dismissed in both handleResponse and onErrorResponse,
	 * whichever callback arrives.
	 */
	public LoadingDialog loadingDialog;

	private TextView classifyView;
	private EditText titleEdit;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		// Applied after super.onCreate but before setContentView, so the layout inflates with this
		// theme.
		setTheme(R.style.ActionSheetStyleiOS7);
		setContentView(R.layout.activity_circle_edit);
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			topicId = intent.getStringExtra("topic_id");
			topicTitle = intent.getStringExtra("title");
			label = intent.getStringExtra("label");
			bbsCateId = intent.getStringExtra("bbs_cate_id");
			userCommentId = intent.getStringExtra("user_comment_id");
			topicCommentId = intent.getStringExtra("topic_comment_id");
			content = intent.getStringExtra("content");
		} else {
			topicId = savedInstanceState.getString("topic_id");
			topicTitle = savedInstanceState.getString("title");
			label = savedInstanceState.getString("label");
			bbsCateId = savedInstanceState.getString("bbs_cate_id");
			userCommentId = savedInstanceState.getString("user_comment_id");
			topicCommentId = savedInstanceState.getString("topic_comment_id");
			content = savedInstanceState.getString("content");
		}
		// initViews must run before initData, because initData writes into the views it looks up.
		initViews();
		initData();
		initListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("topic_id", topicId);
		outState.putString("title", topicTitle);
		outState.putString("bbs_cate_id", bbsCateId);
		outState.putString("user_comment_id", userCommentId);
		outState.putString("topic_comment_id", topicCommentId);
		outState.putString("content", content);
		outState.putString("label", label);
	}

	@Override
	protected void initViews() {
		TextView tv_publish = (TextView) this
				.findViewById(R.id.include_btn_right_tv);
		tv_publish.setText(R.string.publish_label);
		tv_publish.setOnClickListener(this);

		classifyView = (TextView) this
				.findViewById(R.id.tv_edit_classify);
		titleEdit = (EditText) this
				.findViewById(R.id.et_edit_topic_title);
		contentEdit = (EditText) this
				.findViewById(R.id.et_edit_topic_content);
	}

	@Override
	protected void initListeners() {
		classifyView.setOnClickListener(this);
		findViewById(R.id.iv_edit_arraw_classify).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Comment mode: the title row and divider are hidden, leaving only the content editable.
		if (TextUtils.isEmpty(topicId)) {
			findViewById(R.id.ll_edit_topic_title).setVisibility(View.GONE);
			findViewById(R.id.view_edit_divider).setVisibility(View.GONE);
			setTitleText(R.string.edit_comment);
		} else {
			loadingDialog.show();
			// Fetches the classify list for bbsCateId. Its response URL matches neither edit
			// endpoint, so handleResponse only dismisses the loading dialog for it.
			RequestManager.getInstance(this).addRequest(CircleRequests.getClassifyList(bbsCateId, this));
			classifyView.setText(label);

			titleEdit.setText(topicTitle);
			setTitleText(R.string.edit_topic);
		}

		contentEdit.setText(content);
	}

	@Override
	public void onResponse(Object response, String url) {
		handleResponse((String) response, url);
	}

	public void handleResponse(String response, String url) {
		loadingDialog.dismiss();
		// Dispatch is by exact URL string, so buildUrl must yield the same string the request
		// used. A response for any other URL only dismisses the dialog.
		if (TextUtils.equals(url, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_EDIT_TOPIC))) {
			showToastRes(R.string.topic_edit_success);
			setResult(RESULT_OK);
			// super.finish bypasses the confirmation dialog of the overridden finish below.
			super.finish();
		} else if (TextUtils.equals(url, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_EDIT_COMMENT))) {
			showToastText("编辑成功");
			setResult(RESULT_OK);
			super.finish();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, String url) {
		loadingDialog.dismiss();
	}

	@Override
	public void finish() {
		// Every finish call goes through this dialog, including the title bar's left button and
		// the default back key. Only the positive button really closes the screen; cancel just
		// dismisses the dialog.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, ConfirmDialog.TYPE_TWO_BUTTON);
		confirmDialog.setCancelable(false);
		confirmDialog.setMessage(R.string.confirm_dont_edit);
		confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismissDialog();
				// The qualified call reaches BaseActivity.finish from inside the anonymous
				// listener. A plain finish() here would open the dialog again.
				CircleEditActivity.super.finish();
			}
		});
		confirmDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_btn_right_tv:// 提交按钮
			if (TextUtils.isEmpty(topicId)) {
				// 编辑评论
				String content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToastRes(R.string.enter_content_hint);
				} else if (content.length() > 10000) {
					showToastText("正文内容最多10000字");
				} else {
					// The comment edit takes both ids from the launching Intent. No loading dialog
					// is shown on this path before sending.
					RequestManager.getInstance(this)
							.addRequest(
									CircleRequests.editComment(
											getIntent().getStringExtra("topic_comment_id"),
											getIntent().getStringExtra("user_comment_id"),
											content, this));
				}
			} else {
				// 编辑帖子
				String title = titleEdit.getText().toString().trim();
				// Topic mode checks the trimmed title first (non-empty, at most 50 characters),
				// then the content with the same 10000 limit. The dialog is shown and editTopic
				// sent only when both pass.
				if (TextUtils.isEmpty(title)) {
					showToastRes(R.string.enter_title_hint);
				} else if (title.length() > 50) {
					showToastText("标题不能超过50字");
				} else {
					String content = contentEdit.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						showToastRes(R.string.enter_content_hint);
					} else if (content.length() > 10000) {
						showToastText("正文内容最多10000字");
					} else {
						loadingDialog.show();
						RequestManager.getInstance(this).addRequest(
								CircleRequests.editTopic(topicId, title, content, this));
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
