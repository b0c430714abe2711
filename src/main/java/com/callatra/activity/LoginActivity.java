/*
 * Signs a user in with a phone number and password, saves the returned profile to preferences,
 * then replaces the local favorites, notes, answered-question and wrong-question tables with
 * copies fetched from the server. The work runs as a chain of callbacks: login, then
 * syncFavorites, then syncNotes, then syncAnswers. Each request starts inside the success callback
 * of the one before it. A single progress dialog is opened in login and stays up through the whole
 * chain. It is hidden either by a failure or at the end of syncAnswers, which also broadcasts
 * refresh events and closes the screen.
 */
package com.callatra.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.utils.BroadcastHelper;
import com.callatra.ProjectApp;
import com.callatra.api.HttpHelper;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.WrongBean;
import com.callatra.utils.EncryptUtil;
import com.callatra.utils.LogUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.interfaceclass.LoginHelper;
import com.callatra.prefs.SpUtils;
import com.umeng.socialize.utils.Log;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private TextView forgetPwdText;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private Button loginButton;
	private Button registerButton;

	@Override
	public void setupLayout() {
		setTitle(R.string.login_yjy);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void bindListeners() {
		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		forgetPwdText.setOnClickListener(clickListener);
	}

	@Override
	public void initViews() {
		forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		pwdEdit = (EditText) findViewById(R.id.edt_pwd);
		loginButton = (Button) findViewById(R.id.bt_login);
		registerButton = (Button) findViewById(R.id.bt_register);
	}

	/**
	 * Left empty: this screen does nothing with posted string events.
	 */
	@Override
	public void onEventMainThread(String event) {

	}

	// 点击监听 事件
	View.OnClickListener clickListener = new View.OnClickListener() {

		// Handles all three clickable views, picking the action by view id.
		@Override
		public void onClick(View v) {
			// Drops a click that follows the previous one too closely, so one double tap cannot
			// start two login chains or open two screens.
			if (ScreenUtil.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.bt_login:
				// The checks run in order and only the first failing one shows a toast. Each check
				// works on the trimmed text.
				if (phoneEdit.getText().toString().trim().equals("")) {
					showToast(R.string.toast_phone_empty);
				} else if (phoneEdit.getText().toString().trim().length() != 11) {
					showToast(R.string.toast_check_phone);
				} else if (pwdEdit.getText().toString().trim()
						.equals("")) {
					showToast(R.string.toast_input_pwd);
				} else if (pwdEdit.getText().toString().trim()
						.length() < 6
						|| pwdEdit.getText().toString().trim()
								.length() > 16) {
					showToast(R.string.toast_pwd_format);
				} else {
					login();
				}
				break;
			case R.id.bt_register:
				openActivity(RegisterActivity.class);
				break;
			case R.id.tv_forget_pwd:
				// Opens the password-reset flow with the extra "type" set to 1. The receiving
				// screen reads this value.
				Intent intent = new Intent();
				intent.setClass(context, ForgetPwdPhoneActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Posts the credentials. On a "200" code it stores the profile and starts the sync chain. The
	 * chain, not this method, decides when the dialog closes and the screen finishes.
	 */
	protected void login() {
		// This dialog is meant to stay open across all four requests. Each later step hides it
		// only when it stops the chain or finishes it.
		showProgressMessage("正在同步答题记录");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneEdit.getText().toString().trim());
		// The password is sent through EncryptUtil.encrypt rather than as typed.
		params.put("password", EncryptUtil.encrypt(pwdEdit.getText()
				.toString()));
		HttpHelper.post(context, "http://quizbank.example:8050/index.php/User/Index/login", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response, String url) {
						// 解析数据
						try {
								JSONObject jsonObject = new JSONObject(
										response);
								// 返回数据成功
								if (jsonObject.optString("code").equals("200")) {
									// Binds the user to a tag built by encrypting a fixed prefix
									// joined to the server's user_id.
									LoginHelper.bindUser(
											context,
											EncryptUtil
													.encrypt("zhongyizonghe"
															+ jsonObject
																	.optJSONObject(
																			"data")
																	.optString(
																			"user_id")));
									// Stores the current time in milliseconds as grade_time,
									// stamping the moment of login.
									SpUtils.put(
											"grade_time",
											System.currentTimeMillis(), context);
									// Copies each profile field from the "data" object into
									// preferences. A missing field is stored as an empty string,
									// because optString returns that.
									SpUtils.put(
											"user_id",
											jsonObject.optJSONObject("data")
													.optString("user_id"),
											context);
									SpUtils.put(
											"nickname",
											jsonObject.optJSONObject("data")
													.optString("nickname"),
											context);
									// The mobile number comes from the input field, not from the
									// server response.
									SpUtils.put(
											"mobile",
											phoneEdit.getText().toString()
													.trim(), context);
									SpUtils.put(
											"sex",
											jsonObject.optJSONObject("data")
													.optString("sex"), context);
									SpUtils.put(
											"sex_str",
											jsonObject.optJSONObject("data")
													.optString("sex_str"),
											context);
									SpUtils.put(
											"avatar",
											jsonObject.optJSONObject("data")
													.optString("avatar"),
											context);
									SpUtils.put(
											"now_major_id",
											jsonObject.optJSONObject("data")
													.optString("now_major_id"),
											context);
									SpUtils.put(
											"now_major_name",
											jsonObject.optJSONObject("data")
													.optString("now_major_name"),
											context);
									SpUtils.put(
											"now_id",
											jsonObject.optJSONObject("data")
													.optString("now_id"),
											context);
									SpUtils.put(
											"now_name",
											jsonObject.optJSONObject("data")
													.optString("now_name"),
											context);
									SpUtils.put(
											"target_major_id",
											jsonObject.optJSONObject("data")
													.optString("target_major_id"),
											context);
									SpUtils.put(
											"target_major_name",
											jsonObject.optJSONObject("data")
													.optString(
															"target_major_name"),
											context);
									SpUtils.put(
											"target_id",
											jsonObject.optJSONObject("data")
													.optString("target_id"),
											context);
									SpUtils.put(
											"target_name",
											jsonObject.optJSONObject("data")
													.optString("target_name"),
											context);
									SpUtils.put(
											"exam_time",
											jsonObject.optJSONObject("data")
													.optString("exam_time"),
											context);
									Log.d("extime",jsonObject.optJSONObject("data")
													.optString("exam_time"));
									// token and secret are read back by other screens.
									// QuestionCorrectionActivity sends both with each correction.
									SpUtils.put(
											"token",
											jsonObject.optJSONObject("data")
													.optString("token"),
											context);
									SpUtils.put(
											"secret",
											jsonObject.optJSONObject("data")
													.optString("secret"),
											context);
									// The server sends "unlock" as a string holding a JSON array,
									// so it is parsed a second time here.
									JSONArray array = new JSONArray(
											jsonObject.optJSONObject("data")
													.optString("unlock"));
									for (int i = 0; i < array.length(); i++) {
										LogUtils.debug(
												"unlck ceshi",
												array.optInt(i) + "");
										// Only positions 1 to 5 are stored, under unlock_one to
										// unlock_five. For example, [0,1,0,1,1,0] stores
										// unlock_one=1, unlock_two=0, unlock_three=1,
										// unlock_four=1 and unlock_five=0. Position 0 and any
										// position past 5 are not saved.
										switch (i) {
										case 1:
											SpUtils.put(
													"unlock_one",
													array.optInt(i),
													context);
											break;
										case 2:
											SpUtils.put(
													"unlock_two",
													array.optInt(i),
													context);
											break;
										case 3:
											SpUtils.put(
													"unlock_three",
													array.optInt(i),
													context);
											break;
										case 4:
											SpUtils.put(
													"unlock_four",
													array.optInt(i),
													context);
											break;
										case 5:
											SpUtils.put(
													"unlock_five",
													array.optInt(i),
													context);
											break;
										}
									}
									// Starts the sync chain. The token is passed along each step,
									// but every request shown sends only user_id.
									syncFavorites(
											jsonObject.optJSONObject("data")
													.optString("user_id"),
											jsonObject.optJSONObject("data")
													.optString("token"));
									// This toast appears as soon as the profile is saved, while
									// the sync requests are still running.
									showToast("登录成功");
								} else {
									// A code other than "200" closes the dialog with no message
									// and leaves the screen open for another try.
									hideProgressDialog();
								}
						} catch (JSONException e) {
							// A malformed login response ends the attempt quietly. Nothing has
							// been synced at this point.
							e.printStackTrace();
							hideProgressDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String url) {
						// A network failure on login only closes the dialog, with no message
						// shown.
						hideProgressDialog();
					}
				});
	}

	/**
	 * Replaces the local favorites table with the server's list, then always moves on to syncNotes
	 * unless the request itself fails.
	 */
	protected void syncFavorites(final String userId, final String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		HttpHelper.post(context,"http://quizbank.example:8050/index.php/Operation/Collection/get_batch",
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						LogUtils.e(className, t);

						// 解析数据
						try {
							JSONObject jsonObject = new JSONObject(t);
							// 返回数据成功
							if (jsonObject.optString("code").equals("200")) {
								// The table is emptied first, so afterwards it holds only entries
								// from this response.
								ProjectApp.getDaoSession(context)
										.getFavoritesBeanDao().deleteAll();
								// All inserts go into one transaction, so they are committed
								// together.
								ProjectApp.getDaoMaster(context)
										.getDatabase().beginTransaction();
								try {
									JSONArray array = new JSONArray(jsonObject
											.optString("data"));
									for (int i = 0; i < array.length(); i++) {
										// Each server entry is matched to a row in the
										// question-bank database by question_id. Entries with no
										// matching question are skipped.
										QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context)
												.getQuestionInfoBeanDao()
												.loadByRowId(
														array.optJSONObject(i).getLong("question_id"));
										if (questionInfoBean != null) {
											FavoritesBean bean = new FavoritesBean(
													questionInfoBean.getQuestion_id(),
													questionInfoBean.getChapter_parent_id(),
													questionInfoBean.getChapter_id(),
													questionInfoBean.getYear(),
													questionInfoBean.getS_num(),
													questionInfoBean.getNumber_number(),
													questionInfoBean.getUnit()
									                );
											ProjectApp.getDaoSession(context)
													.getFavoritesBeanDao()
													.insertOrReplace(bean);
										}
									}
									// Marks the batch as successful only after every entry has
									// been processed.
									ProjectApp.getDaoMaster(context)
											.getDatabase()
											.setTransactionSuccessful();
								} finally {
									// endTransaction sits in finally so the database is never left
									// inside an open transaction.
									ProjectApp.getDaoMaster(context)
											.getDatabase().endTransaction();
								}
							}
						} catch (JSONException e) {
							// A parse error hides the dialog and finishes the activity. Execution
							// still continues to syncNotes below.
							e.printStackTrace();
							hideProgressDialog();
							finish();
						}
						// Runs after both a success and a parse error, so the chain goes on in
						// either case.
						syncNotes(userId, token);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A request failure stops the chain here. It hides the dialog, closes the
						// screen and shows the library's error message.
						super.onFailure(t, errorNo, strMsg);
						hideProgressDialog();
						finish();
						showToast(strMsg);
					}

				});
	}

	/**
	 * Follows the same replace-and-continue pattern as syncFavorites, but for notes. It then calls
	 * syncAnswers.
	 */
	protected void syncNotes(String userId, final String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		HttpHelper.post(context,"http://quizbank.example:8050/index.php/Operation/Note/get_batch", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						LogUtils.e(className, t);

						// 解析数据
						try {
							JSONObject jsonObject = new JSONObject(t);
							// 返回数据成功
							if (jsonObject.optString("code").equals("200")) {
								ProjectApp.getDaoSession(context)
										.getNotesBeanDao().deleteAll();
								ProjectApp.getDaoMaster(context)
										.getDatabase().beginTransaction();
								try {
									JSONArray array = new JSONArray(jsonObject
											.optString("data"));
									for (int i = 0; i < array.length(); i++) {
										QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context)
												.getQuestionInfoBeanDao()
												.loadByRowId(
														array.optJSONObject(i).getLong("question_id"));
										if (questionInfoBean != null) {
											// The note text comes from the server entry's
											// "content". Every other field is taken from the
											// matching question-bank row.
											NotesBean bean = new NotesBean(
													questionInfoBean.getQuestion_id(),
													questionInfoBean.getChapter_parent_id(),
													questionInfoBean.getChapter_id(),
													questionInfoBean.getYear(),
													questionInfoBean.getS_num(),
													questionInfoBean.getNumber_number(),
													array.optJSONObject(i).optString("content"),
													questionInfoBean.getUnit()
									                );
											ProjectApp.getDaoSession(context)
													.getNotesBeanDao()
													.insertOrReplace(bean);
										}
									}
									ProjectApp.getDaoMaster(context)
											.getDatabase()
											.setTransactionSuccessful();
								} finally {
									ProjectApp.getDaoMaster(context)
											.getDatabase().endTransaction();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgressDialog();
							finish();
						}
						// Called after both a success and a parse error, just as syncNotes is
						// called from syncFavorites.
						syncAnswers(userId, token);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideProgressDialog();
						finish();
						showToast(strMsg);
					}

				});
	}

	/**
	 * The final step of the chain. It rebuilds the answered and wrong tables, then closes the
	 * dialog, refreshes other screens and finishes.
	 */
	protected void syncAnswers(String userId, String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		HttpHelper
				.post(context, "http://quizbank.example:8050/index.php/Operation/Answer/get_batch",
						params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						LogUtils.e(className, t);
						// 解析数据
						try {
							JSONObject jsonObject = new JSONObject(t);
							// 返回数据成功
							if (jsonObject.optString("code").equals("200")) {
								// Both tables are cleared because the wrong list is derived again
								// from the answers below.
								ProjectApp.getDaoSession(context)
										.getAnsweredQuestionBeanDao()
										.deleteAll();
								ProjectApp.getDaoSession(context)
										.getWrongBeanDao()
										.deleteAll();
								ProjectApp.getDaoMaster(context)
										.getDatabase().beginTransaction();
								try {
									// getJSONArray throws when "data" is missing or is not an
									// array. The loop then stops and the catch below handles it.
									for (int i = 0; i < jsonObject
											.getJSONArray("data").length(); i++) {
										JSONObject data = jsonObject
												.getJSONArray("data")
												.optJSONObject(i);
										QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context)
												.getQuestionInfoBeanDao()
												.loadByRowId(
														data.optLong("question_id"));
										if (questionInfoBean != null) {
											String correctSign = "";
											// An answer counts as correct when the two strings
											// match after removing commas, ignoring case. For
											// example, a user answer "a,c" against a key "AC"
											// becomes "ac" versus "AC", so it is marked "1".
											if (data.optString("answer")
													.replace(",", "")
													.equalsIgnoreCase(questionInfoBean
															.getAnswer()
															.replace(",", ""))) {
												correctSign = "1";
											} else {
												// A wrong answer is recorded in two places: here as
												// a wrong-question entry, and below as an answered
												// entry with sign "0".
												correctSign = "0";
												WrongBean bean = new WrongBean(
														questionInfoBean.getQuestion_id(),
														questionInfoBean.getChapter_parent_id(),
														questionInfoBean.getChapter_id(),
														questionInfoBean.getYear(),
														questionInfoBean.getS_num(),
														questionInfoBean.getNumber_number(),
														questionInfoBean.getUnit());
												ProjectApp.getDaoSession(context)
														.getWrongBeanDao()
														.insertOrReplace(bean);
											}
											// Every matched question is saved as answered, whether
											// right or wrong. It keeps the user's raw answer next
											// to the bank's answer key.
											AnsweredQuestionBean bean = new AnsweredQuestionBean(
													data.optLong("question_id"),
													data.optString("answer"),
													questionInfoBean.getChapter_parent_id(),
													questionInfoBean.getChapter_id(),
													correctSign,
													questionInfoBean.getAnswer(),
													questionInfoBean.getNumber(),
													questionInfoBean.getUnit(),
													questionInfoBean.getYear(),
													questionInfoBean
															.getNumber_number(),
													questionInfoBean
															.getSubject_name());
											ProjectApp.getDaoSession(context)
													.getAnsweredQuestionBeanDao()
													.insertOrReplace(bean);
										}
									}
									ProjectApp.getDaoMaster(context)
											.getDatabase()
											.setTransactionSuccessful();
								} finally {
									ProjectApp.getDaoMaster(context)
											.getDatabase().endTransaction();
								}
							} else {
								// Unlike the earlier steps, a non-"200" code here shows the
								// server's message. The refresh and finish below still run.
								hideProgressDialog();
								showToast(jsonObject.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideProgressDialog();
							finish();
						}
						// Runs after every outcome of onSuccess: success, an error code or a parse
						// error.
						hideProgressDialog();
						
						// 刷新首页及我的页面
						EventBus.getDefault().post("QuestionYearFragment");
						EventBus.getDefault().post("QuestionSubjectFragment");
						EventBus.getDefault().post("PersonalCenterFragment");
						// Also sends a refresh broadcast, so listeners outside the event bus
						// update as well.
						BroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
						// The login screen closes only here, after the last sync step, or in one
						// of the failure paths.
						finish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Same as the other steps: a request failure hides the dialog, closes the
						// screen and shows the library's message.
						super.onFailure(t, errorNo, strMsg);
						hideProgressDialog();
						finish();
						showToast(strMsg);
					}

				});
	}

}
