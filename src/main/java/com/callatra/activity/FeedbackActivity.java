/*
 * Sends the trimmed feedback text with the stored token and secret, and closes the screen when the
 * server answers with code 200.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.api.ApiUrls;
import com.callatra.api.HttpHelper;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the text is posted with the user's token and secret.
 */
public class FeedbackActivity extends BaseActivity {

	/**
	 * Bound in initViews and read only when submit is tapped.
	 */
	protected EditText contentEdit;

	@Override
	public void setupLayout() {
		setTitleText("意见反馈");
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				// Input made only of whitespace counts as empty and is not sent.
				if (content.equals("")) {
					showToast("请输入反馈内容");
				} else {
					submit(content);
				}
			}
		});
	}

	@Override
	public void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_content);
	}

	/** Posts content to the feedback address, as ReportActivity does with its reason. */
	protected void submit(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		params.put("content", content);
		// Both listeners hide this dialog first, before any toast or finish.
		showProgressDialog();
		HttpHelper.post(context, ApiUrls.FEEDBACK, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					// The server message is shown whatever the code; only code "200" closes the
					// screen.
					showToast(json.optString("message"));
					if (json.optString("code").equals("200")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				hideProgressDialog();
				// A network failure keeps the screen open with the text intact, so the user can
				// send it again.
				showToast("提交失败");
			}
		});
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
