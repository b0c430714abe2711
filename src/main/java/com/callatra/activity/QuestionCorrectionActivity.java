/*
 * Collects a correction for one question in three free-text fields and posts it with the token and
 * secret stored at login. The question_id comes from the launching intent. The bottom submit
 * button stays disabled while all three fields are empty, and each field's text watcher re-checks
 * this after every edit. The title-bar button runs the same emptiness check itself before
 * submitting. A "200" reply shows a toast and closes the screen. Any other reply or failure just
 * closes the progress dialog and keeps the input.
 */
package com.callatra.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callatra.api.HttpHelper;
import com.callatra.utils.LogUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCorrectionActivity extends BaseActivity {

	private Button submitButton;
	private EditText contentTitleEdit;// 纠错标题
	private EditText contentExplainEdit;// 标准解析
	private EditText contentOtherEdit;// 其他说明

	@Override
	public void setupLayout() {
		setTitleText("纠错");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		setContentView(R.layout.activity_correct);
	}

	@Override
	public void bindListeners() {
		// The title-bar button is always enabled, so it checks the fields itself before
		// submitting.
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ScreenUtil.isFastDoubleClick()) {
					return;
				}
				// TextUtils.isEmpty does not trim, so a field holding only a space counts as
				// filled and the submission goes ahead.
				if (TextUtils.isEmpty(contentTitleEdit.getText()
						.toString())
						&& TextUtils.isEmpty(contentExplainEdit
								.getText().toString())
						&& TextUtils.isEmpty(contentOtherEdit
								.getText().toString())) {
					showToast("请填写纠错内容");
				} else {
					submitCorrection();
				}
			}
		});

		// This handler skips the emptiness check. It relies on the button being disabled while all
		// three fields are empty.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ScreenUtil.isFastDoubleClick()) {
					return;
				}
				submitCorrection();
			}
		});
	}

	/**
	 * Sends all three fields even when some are empty. The server receives empty strings for
	 * those.
	 */
	protected void submitCorrection() {
		AjaxParams params = new AjaxParams();
		params.put("token", SpUtils.getString("token", context));
		params.put("secret", SpUtils.getString("secret", context));
		params.put("content_title", contentTitleEdit.getText()
				.toString());
		params.put("content_explain", contentExplainEdit
				.getText().toString());
		params.put("content_other", contentOtherEdit.getText()
				.toString());
		// question_id must be supplied by the screen that opens this one. If the extra is missing,
		// getStringExtra returns null.
		params.put("question_id", getIntent().getStringExtra("question_id"));
		HttpHelper.post(context,
				"http://quizbank.example:8050/index.php/Operation/common/questionfeedback", params,
				new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				LogUtils.e(className, t);

				// 解析数据
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Any code other than "200" leaves the screen open with no message, so the
					// user can try again.
					if (jsonObject.optString("code").equals("200")) {
						showToast("提交成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, a rejected code or a parse error, so the dialog opened in
				// onStart is always closed.
				hideProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgressDialog();
			}

		});
	}

	@Override
	public void initViews() {
		//提交按钮
		submitButton = (Button) findViewById(R.id.bt_complete);
		// Starts disabled because all three fields are empty when the screen opens.
		submitButton.setClickable(false);
		submitButton.setEnabled(false);
		submitButton.setTextColor(getResources().getColor(
				R.color.correct_font));
		contentTitleEdit = (EditText) findViewById(R.id.et_feedback);
		contentExplainEdit = (EditText) findViewById(R.id.et_feedback1);
		contentOtherEdit = (EditText) findViewById(R.id.et_feedback2);
		// The three watchers use the same rule: the button is enabled when at least one field has
		// text. The rule checks all three fields, not just the one that changed, so clearing one
		// field keeps the button enabled if another still has text.
		contentTitleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(contentTitleEdit.getText()
						.toString())
						&& TextUtils.isEmpty(contentExplainEdit
								.getText().toString())
						&& TextUtils.isEmpty(contentOtherEdit
								.getText().toString())) {
					submitButton.setClickable(false);
					submitButton.setEnabled(false);
					submitButton.setTextColor(getResources()
							.getColor(R.color.correct_font));
				} else {
					submitButton.setClickable(true);
					submitButton.setEnabled(true);
					submitButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});

		contentExplainEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(contentTitleEdit.getText()
						.toString())
						&& TextUtils.isEmpty(contentExplainEdit
								.getText().toString())
						&& TextUtils.isEmpty(contentOtherEdit
								.getText().toString())) {
					submitButton.setClickable(false);
					submitButton.setEnabled(false);
					submitButton.setTextColor(getResources()
							.getColor(R.color.correct_font));
				} else {
					submitButton.setClickable(true);
					submitButton.setEnabled(true);
					submitButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});

		contentOtherEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(contentTitleEdit.getText()
						.toString())
						&& TextUtils.isEmpty(contentExplainEdit
								.getText().toString())
						&& TextUtils.isEmpty(contentOtherEdit
								.getText().toString())) {
					submitButton.setClickable(false);
					submitButton.setEnabled(false);
					submitButton.setTextColor(getResources()
							.getColor(R.color.correct_font));
				} else {
					submitButton.setClickable(true);
					submitButton.setEnabled(true);
					submitButton.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {

	}
}
