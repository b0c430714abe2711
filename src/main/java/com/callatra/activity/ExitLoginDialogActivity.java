/*
 * Shows a prompt that the login has expired, with a re-login button, and before logging out it
 * pushes the locally queued answers, notes and favorites to the server. initViews loads the three
 * pending tables, counts each non-empty one in pendingUploads and queues one Handler message per
 * table. The Handler sends each message to the matching upload method, which posts the whole table
 * as a JSON array and calls uploadDone on a "200" code. When the counter reaches zero,
 * clearLoginData wipes the local tables and preferences; if any upload fails, nothing is cleared.
 */
package com.callatra.activity;

import de.greenrobot.event.EventBus;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.api.HttpHelper;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.utils.LogUtils;
import com.callatra.interfaceclass.LoginHelper;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  1.登录失效时的提示弹出框
 */
public class ExitLoginDialogActivity extends BaseActivity{

	private Button reLoginButton;
	private TextView messageView;
	/**
	 * These pending rows are read once in initViews, and the handler passes these same lists to
	 * the upload methods.
	 */
	List<SubmitAnsweredQuestionBean> answers;
	List<SubmitNotesBean> notes;
	List<SubmitFavoritesBean> favorites;
	// 尚未上传成功的表数
	int pendingUploads;


	/**
	 * Maps message codes to uploads: 1 is favorites, 2 is notes and 3 is answers. sendEmptyMessage
	 * only queues a message, so uploads begin after initViews has finished counting
	 * pendingUploads.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				uploadFavorites(favorites);
				break;
			case 2:
				uploadNotes(notes);
				break;
			case 3:
				uploadAnswers(answers);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void setupLayout() {
		// Hiding the action bar and disabling swipe-back, together with the blocked back key,
		// leave the re-login button as the only way off this screen.
		actionBar.hide();
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_exit_login_dialog);
	}

	@Override
	public void bindListeners() {
		reLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after starting the login screen keeps this prompt out of the back
				// stack.
				openActivity(LoginActivity.class);
				finish();
			}
		});
	}

	@Override
	public void initViews() {
		reLoginButton = (Button) findViewById(R.id.btn_re_login);
		messageView = (TextView) findViewById(R.id.tv_message);

		// The text comes from the launching intent's "message" extra.
		messageView.setText(getIntent().getStringExtra("message"));

		answers = ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().loadAll();
		notes = ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll();
		favorites = ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().loadAll();


		LogUtils.e(className,answers.size()+"");
		LogUtils.e(className,notes.size()+"");
		LogUtils.e(className,favorites.size()+"");


		// Example: if answers and favorites have rows and notes is empty, pendingUploads becomes 2
		// and messages 3 then 1 are queued. Two successful responses then bring the count to 0.
		if(answers.size()>0){
			pendingUploads++;
			handler.sendEmptyMessage(3);
		}
		if(notes.size()>0){
			pendingUploads++;
			handler.sendEmptyMessage(2);
		}
		if(favorites.size()>0){
			pendingUploads++;
			handler.sendEmptyMessage(1);
		}
		// When nothing is pending, local data is cleared at once and no request is sent.
		if(pendingUploads==0){
			clearLoginData();
		}


	}
	//收藏
	private void uploadFavorites(List<SubmitFavoritesBean> favoriteses) {
		// Each favorites row becomes one object holding only question_id. A JSONException on a row
		// is only logged.
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<favoriteses.size();i++){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("question_id",favoriteses.get(i).getQuestion_id());
				jsonArray.put(i,jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
		Map<String,String> map = new HashMap<>();
		// user_id is read from SpUtils here, and clearLoginData later clears SpUtils, so clearing
		// has to wait until every upload has answered.
		map.put("user_id",SpUtils.getString("user_id",context));
		map.put("collection",jsonArray.toString());
		HttpHelper.post(context, "http://server.questionbank.example:8050/index.php/Operation/Collection/post_batch", map, new Response.Listener() {
			@Override
			public void onResponse(Object response, String tag) {
				handleResponse((String)response, tag);
			}

			public void handleResponse(String response,String tag) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					String code = jsonResult.optString("code");
					// Only a "200" code counts down. Other codes, unparsable bodies and the empty
					// error listener leave pendingUploads unchanged, so local data is kept.
					if (code.equals("200")) {
						uploadDone();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError, String tag) {
			}
		});
	}
	//笔记
	private void uploadNotes(List<SubmitNotesBean> notes) {
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<notes.size();i++){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("question_id",notes.get(i).getQuestion_id());
				// Each notes row carries question_id and content and is sent under the "note"
				// field.
				jsonObject.put("content",notes.get(i).getContent());
				jsonArray.put(i,jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
		Map<String,String> map = new HashMap<>();
		map.put("user_id",SpUtils.getString("user_id",context));
		map.put("note",jsonArray.toString());
		HttpHelper.post(context, "http://server.questionbank.example:8050/index.php/Operation/Note/post_batch", map, new Response.Listener() {
			@Override
			public void onResponse(Object response, String tag) {
				handleResponse((String)response, tag);
			}

			public void handleResponse(String response,String tag) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					String code = jsonResult.optString("code");
					if (code.equals("200")) {
						uploadDone();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError, String tag) {
			}
		});
	}
	//答题记录
	private void uploadAnswers(List<SubmitAnsweredQuestionBean> answeredQuestionBeen) {
		JSONArray jsonArray = new JSONArray();

		for(int i=0;i<answeredQuestionBeen.size();i++){
			JSONObject jsonObject = new JSONObject();
			try {
				// Each answer row carries answer, question_id and is_right and is sent under the
				// "answer" field.
				jsonObject.put("answer",answeredQuestionBeen.get(i).getAnswer());
				jsonObject.put("question_id",answeredQuestionBeen.get(i).getQuestion_id());
				jsonObject.put("is_right",answeredQuestionBeen.get(i).getIs_right());
				jsonArray.put(i,jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
		Map<String,String> map = new HashMap<>();
		map.put("user_id",SpUtils.getString("user_id",context));
		map.put("answer",jsonArray.toString());
		HttpHelper.post(context, "http://server.questionbank.example:8050/index.php/Operation/Answer/post_batch", map, new Response.Listener() {
			@Override
			public void onResponse(Object response, String tag) {
				handleResponse((String)response, tag);
			}

			public void handleResponse(String response,String tag) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					String code = jsonResult.optString("code");
					// Unlike the other two uploads, an answer upload that returns a non-200 code
					// shows the server's message to the user.
					if (!code.equals("200")) {
						showToast(jsonResult.optString("message"));
					} else {
						uploadDone();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError, String tag) {
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the prompt from being dismissed. Other keys return false,
		// so they are reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
	// 待上传的记录都上传成功后，才清除登录信息和本地数据；上传失败则都保留
	private void uploadDone() {
		// The count is decremented before the test, so the response that takes it from 1 to 0 is
		// the one that triggers clearing.
		if (--pendingUploads == 0) {
			clearLoginData();
		}
	}
	// 清除登录信息和本地题目数据
	public void clearLoginData() {
		// Calls LoginHelper.bindUser with an empty string, then empties both the pending-upload
		// tables and the local answered, wrong, favorites and notes tables.
		LoginHelper.bindUser(context, "");
		ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().deleteAll();
		ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().deleteAll();
		ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().deleteAll();
		ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
		ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
		ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteAll();
		ProjectApp.getDaoSession(context).getNotesBeanDao().deleteAll();

		// Clears all SpUtils preferences, including user_id, then posts three fragment-name
		// strings on the default EventBus for String-event subscribers.
		SpUtils.clear(context);
		EventBus.getDefault().post("QuestionYearFragment");
		EventBus.getDefault().post("QuestionSubjectFragment");
		EventBus.getDefault().post("PersonalCenterFragment");
	}

	@Override
	public void onEventMainThread(String str) {

	}
}
