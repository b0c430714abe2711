/*
 * Loads one page of a user's comments and shows each comment's content and publish time in a
 * simple list. The request is sent once from initViews with the user_id extra and fixed paging
 * values: page 1 with 20 items. Question and target user ids are sent as 0. When the caller passed
 * no nickname, the title is taken from the first comment returned.
 */
package com.callatra.activity;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.api.ApiUrls;
import com.callatra.api.HttpHelper;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's comments (extra "user_id"; "nickname" when the caller knows it), newest first.
 */
public class UserCommentInfoActivity extends BaseActivity {

	/**
	 * Backing list for the SimpleAdapter. Each map holds only the two keys the adapter binds,
	 * content and publish_time.
	 */
	private List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public void setupLayout() {
		String nickname = getIntent().getStringExtra("nickname");
		// A generic title is used until a response can supply the nickname.
		setTitleText(nickname == null ? "TA的评论" : nickname + "的评论");
		setContentView(R.layout.activity_user_comment_info);
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public void initViews() {
		adapter = new SimpleAdapter(context, comments, R.layout.item_user_comment,
				new String[] { "content", "publish_time" }, new int[] { R.id.tv_content, R.id.tv_time });
		((ListView) findViewById(R.id.lv_comments)).setAdapter(adapter);
		loadComments();
	}

	private void loadComments() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		params.put("question_id", "0");
		params.put("count", "20");
		params.put("page", "1");
		params.put("time", "0");
		params.put("user_id", getIntent().getStringExtra("user_id"));
		params.put("to_user_id", "0");
		showProgressDialog();
		HttpHelper.post(context, ApiUrls.COMMENT_GET, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				// The progress dialog is hidden first on both the success path and the error path.
				hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					// Any code other than "200" shows the server message and adds no rows.
					if (!json.optString("code").equals("200")) {
						showToast(json.optString("message"));
						return;
					}
					// A missing data object or list throws JSONException, which is only logged, so
					// the list stays empty.
					JSONArray list = json.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						Map<String, String> comment = new HashMap<String, String>();
						comment.put("content", list.getJSONObject(i).optString("content"));
						comment.put("publish_time", list.getJSONObject(i).optString("publish_time"));
						comments.add(comment);
					}
					if (list.length() == 0) {
						showToast("暂无评论");
					} else if (getIntent().getStringExtra("nickname") == null) {
						setTitleText(list.getJSONObject(0).optString("nickname") + "的评论");
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				hideProgressDialog();
			}
		});
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
