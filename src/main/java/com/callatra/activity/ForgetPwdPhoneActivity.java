/*
 * Lets a user set a new password by phone: an SMS code is requested, the form is checked, and the
 * new password is posted encrypted together with the phone and code. sendVerify stores the code
 * returned by the server in expectedAuthCode and runs a 60-second countdown on its button. The
 * confirm button compares the typed code with that stored value before savePassword is called.
 * Both requests share errorListener, and a 200 reply to the save closes the screen.
 */
package com.callatra.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.api.ApiUrls;
import com.callatra.api.HttpHelper;
import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password (extra "type" 1) or password change (2): phone, SMS code, new password twice.
 * It uses the register screen's layout and checks.
 */
public class ForgetPwdPhoneActivity extends BaseActivity {

	private EditText phoneInput, authCodeInput, pwdInput, repeatPwdInput;
	private Button authCodeButton, nextButton;
	/**
	 * Empty until a send succeeds; a blank typed code is rejected earlier, so no typed code can
	 * match before then.
	 */
	private String expectedAuthCode = "";

	@Override
	public void setupLayout() {
		// The title is chosen from the "type" extra: 2 gives the change-password title, and any
		// other value gives the recovery title.
		setTitleText(getIntent().getIntExtra("type", 1) == 2 ? "修改密码" : "找回密码");
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initViews() {
		phoneInput = (EditText) findViewById(R.id.et_phone);
		authCodeInput = (EditText) findViewById(R.id.et_auth_code);
		pwdInput = (EditText) findViewById(R.id.et_input_pwd);
		repeatPwdInput = (EditText) findViewById(R.id.et_again_input_pwd);
		authCodeButton = (Button) findViewById(R.id.bt_auth_code);
		nextButton = (Button) findViewById(R.id.bt_next);
		// The register layout's next button is relabelled to act as the confirm button.
		nextButton.setText("确定");
		// The phone field is filled from the stored mobile number, if one is stored.
		phoneInput.setText(SpUtils.getString("mobile", context, ""));
	}

	@Override
	public void bindListeners() {
		authCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPhone()) {
					sendVerify();
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = pwdInput.getText().toString().trim();
				// The checks run in order and stop at the first failure: phone, code present,
				// password present, length 6 to 16, repeat matches, code matches.
				if (!checkPhone()) {
					return;
				} else if (authCodeInput.getText().toString().trim().equals("")) {
					showToast(R.string.toast_input_auth_code);
				} else if (password.equals("")) {
					showToast(R.string.toast_input_pwd);
				} else if (password.length() < 6 || password.length() > 16) {
					showToast(R.string.toast_pwd_format);
				} else if (!password.equals(repeatPwdInput.getText().toString().trim())) {
					showToast(R.string.toast_pwd_different);
				} else if (!authCodeInput.getText().toString().trim().equals(expectedAuthCode)) {
					showToast(R.string.toast_auth_code_different);
				} else {
					savePassword(password);
				}
			}
		});
	}

	/**
	 * Only emptiness and length are checked, so "1380013800" (10 characters) fails and any 11
	 * characters pass.
	 */
	private boolean checkPhone() {
		String phone = phoneInput.getText().toString().trim();
		if (phone.equals("")) {
			showToast(R.string.toast_phone_empty);
			return false;
		} else if (phone.length() != 11) {
			showToast(R.string.toast_check_phone);
			return false;
		}
		return true;
	}

	private void sendVerify() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneInput.getText().toString().trim());
		// type "2" is sent with every code request made from this screen.
		params.put("type", "2");
		showProgressDialog();
		HttpHelper.post(context, ApiUrls.SEND_VERIFY, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					showToast(json.optString("message"));
					if (json.optString("code").equals("200")) {
						// The code the server returns in "data" becomes the value the typed code
						// must equal.
						expectedAuthCode = json.optString("data");
						// The button stays disabled until the countdown ends, so no second code
						// can be requested meanwhile.
						authCodeButton.setEnabled(false);
						// Counts down 60 s in 1 s ticks; the label uses integer seconds, so 59400
						// ms remaining shows 59.
						new CountDownTimer(60000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								authCodeButton.setText(millisUntilFinished / 1000 + " 秒后重新发送");
							}

							@Override
							public void onFinish() {
								authCodeButton.setText("重新发送");
								authCodeButton.setEnabled(true);
							}
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, errorListener);
	}

	private void savePassword(String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneInput.getText().toString().trim());
		params.put("code", authCodeInput.getText().toString().trim());
		// Only the password is encrypted; the phone number and code are sent as typed.
		params.put("password", EncryptUtil.encrypt(password));
		showProgressDialog();
		HttpHelper.post(context, ApiUrls.PASSWORD, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					showToast(json.optString("message"));
					if (json.optString("code").equals("200")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, errorListener);
	}

	/**
	 * Used by both requests; it hides the dialog and shows the message of the Volley error.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			hideProgressDialog();
			showToast(error.getMessage());
		}
	};

	@Override
	public void onEventMainThread(String tag) {
	}
}
