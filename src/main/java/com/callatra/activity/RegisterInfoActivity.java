/*
 * Collects a nickname, current and target school and major, and exam time, then registers the
 * account using the phone, password and code passed in intent extras. loadChoices fetches all the
 * choice lists once. Each row opens a picker with its list and a flag that also serves as the
 * request code, and onActivityResult stores the returned id and title according to that code. A
 * 200 reply to register saves the returned profile and tokens to prefs, binds the user through
 * LoginHelper, posts string tags on EventBus and finishes.
 */
package com.callatra.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.api.ApiUrls;
import com.callatra.api.HttpHelper;
import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;
import com.callatra.interfaceclass.LoginHelper;
import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of registration (extras mobile, password, code from RegisterActivity): nickname,
 * schools, majors and exam time, picked as on the profile screen. A successful registration logs
 * the user in and closes the register screens.
 */
public class RegisterInfoActivity extends BaseActivity {

	/** Profile fields the server returns and the app keeps, as at login. */
	private static final String[] PROFILE_KEYS = { "user_id", "nickname", "sex", "sex_str", "avatar",
			"now_major_id", "now_major_name", "now_id", "now_name", "target_major_id", "target_major_name",
			"target_id", "target_name", "exam_time", "token", "secret" };

	private EditText nicknameInput;
	private TextView nowSchoolView, nowMajorView, targetSchoolView, targetMajorView, examTimeView;
	/**
	 * Each id stays empty until its picker returns one; register refuses to send while any of them
	 * is empty.
	 */
	private String nowSchoolId = "", nowMajorId = "", targetSchoolId = "", targetMajorId = "";
	private ArrayList<MessProvinceBean> provinceList;
	private ArrayList<MessTargetBean> targetSchoolList;
	private ArrayList<MessNowmajorBean> nowMajorList;
	private ArrayList<MessTargetmajorBean> targetMajorList;
	/**
	 * Assigned last in loadChoices, so a non-null value means all five lists were parsed.
	 */
	private ArrayList<String> examTimeList;

	@Override
	public void setupLayout() {
		setTitleText("完善资料");
		setContentView(R.layout.activity_register_info);
		// Started before initViews, because the request does not touch any view.
		loadChoices();
	}

	@Override
	public void initViews() {
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		nowSchoolView = (TextView) findViewById(R.id.tv_university);
		nowMajorView = (TextView) findViewById(R.id.tv_university_major);
		targetSchoolView = (TextView) findViewById(R.id.tv_exams_university);
		targetMajorView = (TextView) findViewById(R.id.tv_exams_major);
		examTimeView = (TextView) findViewById(R.id.tv_exams_time);
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.rl_university).setOnClickListener(clickListener);
		findViewById(R.id.rl_university_major).setOnClickListener(clickListener);
		findViewById(R.id.rl_exams_university).setOnClickListener(clickListener);
		findViewById(R.id.rl_exams_major).setOnClickListener(clickListener);
		findViewById(R.id.rl_exams_time).setOnClickListener(clickListener);
		findViewById(R.id.bt_register).setOnClickListener(clickListener);
	}

	/** The choice lists, from the same address and in the same form as on the profile screen. */
	private void loadChoices() {
		HttpHelper.post(context, "http://api.example:8050/index.php/User/Data/data", new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response, String tag) {
						try {
							JSONObject json = new JSONObject(response);
							// getString throws when a key is missing; the catch below then leaves
							// the remaining lists null.
							if (json.getString("code").equals("200")) {
								Gson gson = new Gson();
								JSONObject data = json.getJSONObject("data");
								provinceList = gson.fromJson(data.getString("now"),
										new TypeToken<ArrayList<MessProvinceBean>>() {}.getType());
								targetSchoolList = gson.fromJson(data.getString("target"),
										new TypeToken<ArrayList<MessTargetBean>>() {}.getType());
								nowMajorList = gson.fromJson(data.getString("now_major"),
										new TypeToken<ArrayList<MessNowmajorBean>>() {}.getType());
								targetMajorList = gson.fromJson(data.getString("target_major"),
										new TypeToken<ArrayList<MessTargetmajorBean>>() {}.getType());
								examTimeList = gson.fromJson(data.getString("exam_time"),
										new TypeToken<ArrayList<String>>() {}.getType());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored here; the picker rows then show the failure toast when
					// tapped.
					@Override
					public void onErrorResponse(VolleyError error, String tag) {
					}
				});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Register is handled first, so it works even if the choice lists never loaded.
			if (v.getId() == R.id.bt_register) {
				register();
				return;
			}
			if (examTimeList == null) {
				showToast("获取信息失败");
				return;
			}
			// Rows 1 to 4 open RegisterSelectOneActivity; the exam-time row switches the target
			// class to RegisterSelectThreeActivity.
			Intent intent = new Intent(context, RegisterSelectOneActivity.class);
			switch (v.getId()) {
			case R.id.rl_university:
				intent.putExtra("messProvinceBeans", provinceList);
				intent.putExtra("school_type", "1");
				intent.putExtra("flag", 1);
				break;
			case R.id.rl_exams_university:
				intent.putExtra("messTargetBeans", targetSchoolList);
				intent.putExtra("school_type", "2");
				intent.putExtra("flag", 2);
				break;
			case R.id.rl_university_major:
				intent.putExtra("messNowmajorBeans", nowMajorList);
				intent.putExtra("major_type", "1");
				intent.putExtra("flag", 3);
				break;
			case R.id.rl_exams_major:
				intent.putExtra("messTargetmajorBeans", targetMajorList);
				intent.putExtra("major_type", "2");
				intent.putExtra("flag", 4);
				break;
			case R.id.rl_exams_time:
				intent.setClass(context, RegisterSelectThreeActivity.class);
				intent.putExtra("exam_time", examTimeList);
				intent.putExtra("flag", 5);
				break;
			}
			// The flag is read back as the request code: 1 current school, 2 target school, 3
			// current major, 4 target major, 5 exam time.
			startActivityForResult(intent, intent.getIntExtra("flag", 0));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that finishes without data leaves the earlier choice in place; resultCode is
		// not checked.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			nowSchoolId = data.getStringExtra("id");
			nowSchoolView.setText(data.getStringExtra("title"));
			break;
		case 2:
			targetSchoolId = data.getStringExtra("id");
			targetSchoolView.setText(data.getStringExtra("title"));
			break;
		case 3:
			nowMajorId = data.getStringExtra("id");
			nowMajorView.setText(data.getStringExtra("title"));
			break;
		case 4:
			targetMajorId = data.getStringExtra("id");
			targetMajorView.setText(data.getStringExtra("title"));
			break;
		case 5:
			// Exam time keeps no id; register reads it back from this view's text.
			examTimeView.setText(data.getStringExtra("time"));
			break;
		}
	}

	private void register() {
		final String nickname = nicknameInput.getText().toString().trim();
		if (nickname.equals("")) {
			showToast("请输入昵称");
			return;
		}
		// Exam time is checked through its displayed text, since it has no id field.
		if (nowSchoolId.equals("") || nowMajorId.equals("") || targetSchoolId.equals("")
				|| targetMajorId.equals("") || examTimeView.getText().toString().equals("")) {
			showToast("请完善资料");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", getIntent().getStringExtra("mobile"));
		// The plain password handed over from the first step is encrypted only here.
		params.put("password", EncryptUtil.encrypt(getIntent().getStringExtra("password")));
		params.put("code", getIntent().getStringExtra("code"));
		params.put("nickname", nickname);
		params.put("now_id", nowSchoolId);
		params.put("now_major_id", nowMajorId);
		params.put("target_id", targetSchoolId);
		params.put("target_major_id", targetMajorId);
		params.put("exam_time", examTimeView.getText().toString());
		showProgressDialog();
		HttpHelper.post(context, ApiUrls.REGISTER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					if (!json.optString("code").equals("200")) {
						showToast(json.optString("message"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					// optString stores "" for any of these keys that the reply lacks.
					for (String key : PROFILE_KEYS) {
						SpUtils.putString(key, data.optString(key), context);
					}
					SpUtils.putString("mobile", getIntent().getStringExtra("mobile"), context);
					// Binds the user with an encrypted string made of a fixed prefix followed by
					// the new user id.
					LoginHelper.bindUser(context, EncryptUtil.encrypt("zhongyizonghe" + data.optString("user_id")));
					showToast("注册成功");
					// Plain string tags delivered to onEventMainThread subscribers; each
					// subscriber acts on its own tag.
					EventBus.getDefault().post("RegisterActivity");
					EventBus.getDefault().post("QuestionYearFragment");
					EventBus.getDefault().post("QuestionSubjectFragment");
					EventBus.getDefault().post("PersonalCenterFragment");
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				hideProgressDialog();
				showToast(error.getMessage());
			}
		});
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
