/*
 * Collects a phone number, an SMS verification code and a password entered twice, then passes them
 * to RegisterInfoActivity. Tapping the code button checks the phone number and posts it to the
 * server. On a "200" reply, the code returned in the data field is stored and a one-minute
 * countdown locks the button. Tapping next runs its checks in a fixed order, stopping at the first
 * failure with a toast, and only then compares the typed code with the stored one.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.api.HttpHelper;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	/**收到的验证码*/
	private String expectedAuthCode = "";
	private EditText phoneInput,authCodeInput,pwdInput,repeatPwdInput;
	private Button authCodeButton,nextButton;
	/**
	 * Created in setupLayout and started only after a send that the server answers with code
	 * "200".
	 */
	private AuthCodeTimer authCodeTimer;
	/**
	 * Disables the code button while it counts down and turns it back into a red "resend" button
	 * when time runs out.
	 */
	class AuthCodeTimer extends CountDownTimer {
		public AuthCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			authCodeButton.setBackgroundResource(R.drawable.drawable_gray);
			authCodeButton.setClickable(false);
			authCodeButton.setEnabled(false);
			// Integer division truncates, so 59,400 ms left shows as 59 seconds.
			authCodeButton.setText(millisUntilFinished / 1000 + " 秒后重新发送");
		}
		@Override
		public void onFinish() {
			authCodeButton.setBackgroundResource(R.drawable.drawable_quetionlist_red);
			authCodeButton.setText("重新发送");
			authCodeButton.setClickable(true);
			authCodeButton.setEnabled(true);
		}
	}
	
	/**点击事件监听*/
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Taps that ScreenUtil reports as a fast double click are dropped before any check
			// runs.
			if (!ScreenUtil.isFastDoubleClick()) {
				String text,password,repeatPwd;
				switch (v.getId()) {
					case R.id.bt_auth_code:
						text = phoneInput.getText().toString().trim();
						if (text.equals("")) {
							showToast(R.string.toast_phone_empty);
							return;
						}
						// Only the length is checked, so any 11-character text passes, digits or
						// not.
						if (text.length()!=11) {
							showToast(R.string.toast_check_phone);
							return;
						}
						sendVerifyCode();
					break;
					case R.id.bt_next:
						text = phoneInput.getText().toString().trim();
						if (text.equals("")) {
							showToast(R.string.toast_phone_empty);
							return;
						}
						if (phoneInput.getText().toString().trim().length()!=11) {
							showToast(R.string.toast_check_phone);
							return;
						}
						text = authCodeInput.getText().toString().trim();
						if (text.equals("")) {
							showToast(R.string.toast_input_auth_code);
							return;
						}
						password = pwdInput.getText().toString().trim();
						if (password.equals("")) {
							showToast(R.string.toast_input_pwd);
							return;
						}
						repeatPwd = repeatPwdInput.getText().toString().trim();
						if (repeatPwd.equals("")) {
							showToast("请再次输入密码");
							return;
						}
						// The bounds are inclusive: 6 to 16 characters after trimming.
						if (pwdInput.getText().toString().trim().length()<6 || pwdInput.getText().toString().trim().length()>16) {
							showToast(R.string.toast_pwd_format);
							return;
						}
						if (!pwdInput.getText().toString().trim().equals(repeatPwdInput.getText().toString().trim())) {
							showToast(R.string.toast_pwd_different);
							return;
						}
						// expectedAuthCode starts empty, and an empty code was already rejected
						// above, so this check fails until a send has succeeded.
						if (!authCodeInput.getText().toString().trim().equals(expectedAuthCode)) {
							showToast(R.string.toast_auth_code_different);
							return;
						}

						Intent intent = new Intent();
						intent.setClass(context, RegisterInfoActivity.class);
						// The extras are the trimmed input values, under the keys mobile, password
						// and code.
						intent.putExtra("mobile", phoneInput.getText().toString().trim());
						intent.putExtra("password", pwdInput.getText().toString().trim());
						intent.putExtra("code", authCodeInput.getText().toString().trim());
						startActivity(intent);
					break;
				}
			}
		}
	};

	@Override
	public void setupLayout() {
		setTitle(R.string.user_register);
		// A 60,000 ms total with 1,000 ms ticks gives a one-minute lockout that updates every
		// second.
		authCodeTimer = new AuthCodeTimer(60000,1000);
		setContentView(R.layout.activity_register);
	}

	@Override
	public void bindListeners() {
		authCodeButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	@Override
	public void initViews(){
		phoneInput = (EditText) findViewById(R.id.et_phone);
		authCodeInput = (EditText) findViewById(R.id.et_auth_code);
		pwdInput = (EditText) findViewById(R.id.et_input_pwd);
		repeatPwdInput = (EditText) findViewById(R.id.et_again_input_pwd);
		authCodeButton = (Button) findViewById(R.id.bt_auth_code);
		nextButton = (Button) findViewById(R.id.bt_next);
	}

	protected void sendVerifyCode() {
		showProgressDialog();
		Map<String,String> params = new HashMap<>();
		params.put("mobile", phoneInput.getText().toString().trim());
		params.put("type","1");
		HttpHelper.post(context, "http://api.example:8050/index.php/user/index/send_verify",params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				try {
					JSONObject json = new JSONObject(response);
					showToast(json.optString("message"));
					// The server message is shown whatever the outcome, but only code "200" stores
					// the returned code and starts the countdown.
					if (json.optString("code").equals("200")) {
						expectedAuthCode = json.optString("data");
						authCodeTimer.start();
					}
				} catch (JSONException e) {
					// On malformed JSON nothing is stored, and the progress dialog is still hidden
					// because that call sits outside the try.
					e.printStackTrace();
				}
				hideProgressDialog();
			}	
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				hideProgressDialog();
				showToast(error.getMessage());
			}
		});
	}

	@Override
	public void onEventMainThread(String msg) {
		// Any other event string is ignored; this exact name closes the screen.
		if(msg.equals("RegisterActivity")){
			this.finish();
		}
	}
}
