/*
 * Shows a grid of question IDs for one chapter in one of four modes chosen by the "title" intent
 * extra: notes, favorites, wrong answers, or all answered questions. The right-hand button asks
 * for confirmation, deletes the chapter's matching rows from the local greenDAO tables, then posts
 * a message to the handler, which sends the matching clear request to the server. An EventBus
 * string then makes the grid reload its IDs. Each resume posts message 4, which uploads any
 * pending local answers, notes and favorites, and empties a pending table only when the server
 * replies with code 200. Tapping a cell fetches label data for the chapter and opens the detail
 * screen at that position.
 */
package com.callatra.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.adapter.QuestionGridAdapter;
import com.callatra.api.HttpHelper;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.utils.LogUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.ConfirmDialog;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectQuestionListActivity extends BaseActivity {
	private GridView questionGrid;
	/**
	 * IDs shown in the grid, in display order, so a cell's position indexes this array; it is
	 * replaced by a new array on every reload and passed whole to the detail screen.
	 */
	private long[] questionIds;
	private QuestionGridAdapter adapter;
	private TextView chapterTitleView;

	// 0-3 clear notes, favorites or answers on the server; 4 uploads pending local changes
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// The handler is built in a field initializer, so it uses the looper of the thread
			// creating the activity, the main thread, and the network calls start from there.
			// Returning false also lets Handler's own handleMessage run, which does nothing here.
			switch (message.what) {
				case 0:
					clearNotesOnServer();
					break;
				case 1:
					clearFavoritesOnServer();
					break;
				case 2:
					// Code 2 follows clearing wrong answers and sends the wrong flag; code 3
					// follows a full redo and omits it.
					clearAnswersOnServer(true);
					break;
				case 3:
					clearAnswersOnServer(false);
					break;
				case 4:
					syncLocalData();
					break;

				default:
					break;
			}


			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra("subject_name"));
		rightButton.setVisibility(View.VISIBLE);
		// The button is labelled as a clear action in note and favorite modes and as a redo action
		// in the error and full modes. Every mode reads the "title" extra with equals, so it must
		// be present or a NullPointerException is thrown.
		if ((getIntent().getStringExtra("title").equals("note") || getIntent().getStringExtra("title").equals("collect"))) {
			rightButton.setText("清空");
		} else {
			rightButton.setText("重做");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted through the handler rather than called directly, so the upload starts after
		// onResume returns; it runs on every resume, including returns from the detail screen.
		handler.sendEmptyMessage(4);
	}

	@Override
	public void setupLayout() {
		setContentView(R.layout.activity_questionlist);
	}

	@Override
	public void bindListeners() {
		// Uses questionGrid, so initViews must have run first. Both listeners drop taps that
		// ScreenUtil reports as a fast double click.
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(ScreenUtil.isFastDoubleClick()){
					return;
				}
				confirmClear();
			}
		});
		questionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(ScreenUtil.isFastDoubleClick()){
					return;
				}
				openQuestionDetail(position);
			}
		});
	}

	/**
	 * The dialog can't be dismissed by back or outside touch; only the two buttons close it, and
	 * only the positive one changes data.
	 */
	public void confirmClear() {
		final ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TWO_BUTTON);
		dialog.setCancelable(false);
		if (getIntent().getStringExtra("title").equals("note")) {
			dialog.setMessage("是否确定清空本章节下所有的笔记");
		} else if (getIntent().getStringExtra("title").equals("collect")) {
			dialog.setMessage("是否确定清空本章节下所有收藏的题目");
		} else if (getIntent().getStringExtra("title").equals("error")) {
			dialog.setMessage("是否确定重做本章节下所有的错题");
		} else {
			dialog.setMessage("是否确定重做章节份下所有的题");
		}
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.close();
				// Local rows are deleted first and the server request follows through the handler,
				// so the grid reloads from the emptied tables whether or not the request later
				// succeeds.
				if (getIntent().getStringExtra("title").equals("note")) {
					String chapter_id = getIntent().getStringExtra(
							"chapter_id");
					ProjectApp.getDaoSession(context)
							.getNotesBeanDao()
							.queryBuilder()
							.where(NotesBeanDao.Properties.Chapter_id.eq(chapter_id))
							.buildDelete().executeDeleteWithoutDetachingEntities();
					handler.sendEmptyMessage(0);
				} else if (getIntent().getStringExtra("title").equals("collect")) {
					String chapter_id = getIntent().getStringExtra(
							"chapter_id");
					ProjectApp.getDaoSession(context)
							.getFavoritesBeanDao()
							.queryBuilder()
							.where(FavoritesBeanDao.Properties.Chapter_id.eq(chapter_id))
							.buildDelete().executeDeleteWithoutDetachingEntities();
					handler.sendEmptyMessage(1);
				} else if (getIntent().getStringExtra("title").equals("error")) {
					String chapter_id = getIntent().getStringExtra(
							"chapter_id");
					// Error mode deletes only this chapter's answers with Is_right "0" plus all
					// its WrongBean rows; correct answers stay. chapter_id must parse as a long or
					// Long.parseLong throws NumberFormatException.
					ProjectApp.getDaoSession(context)
							.getAnsweredQuestionBeanDao()
							.queryBuilder()
							.where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long.parseLong(chapter_id)),
									AnsweredQuestionBeanDao.Properties.Is_right.eq("0"))
							.buildDelete().executeDeleteWithoutDetachingEntities();
					ProjectApp.getDaoSession(context).getWrongBeanDao()
							.queryBuilder().where(WrongBeanDao.Properties.Chapter_id
									.eq(Long.parseLong(chapter_id))).buildDelete().executeDeleteWithoutDetachingEntities();
					handler.sendEmptyMessage(2);
				} else {
					String chapter_id = getIntent().getStringExtra(
							"chapter_id");

					// This list is read only to log how many answers the chapter had before they
					// are all deleted below.
					List<AnsweredQuestionBean> list = ProjectApp.getDaoSession(context)
							.getAnsweredQuestionBeanDao()
							.queryBuilder()
							.where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long
											.parseLong(chapter_id))).list();
					LogUtils.e(className, list.size() + "");
					ProjectApp
							.getDaoSession(context)
							.getAnsweredQuestionBeanDao()
							.queryBuilder()
							.where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long
									.parseLong(chapter_id))).buildDelete()
							.executeDeleteWithoutDetachingEntities();
					ProjectApp.getDaoSession(context).getWrongBeanDao()
							.queryBuilder().where(WrongBeanDao.Properties.Chapter_id
									.eq(Long.parseLong(chapter_id))).buildDelete().executeDeleteWithoutDetachingEntities();
					handler.sendEmptyMessage(3);


				}

				// The first tag makes onEventMainThread reload this grid; the second tag is not
				// handled in this class.
				EventBus.getDefault().post("SubjectQuestionClearn");
				EventBus.getDefault().post("QuestionSubjectFragment");
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}


	/**
	 * Sends the chapter and user to the batch note clear endpoint and finishes the activity
	 * whatever the outcome. handleResponse calls finish after the try block, so a non-200 code or
	 * unparseable JSON closes the screen just as success and failure do.
	 */
	protected void clearNotesOnServer() {
		AjaxParams params = new AjaxParams();
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));

		params.put("user_id", SpUtils.getString("user_id", context));
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Note/clear_batch", params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				finish();
			}

			public void handleResponse(String data) {
				LogUtils.e(className, data);
				try {
					JSONObject object = new JSONObject(data);
					if (object.optString("code").equals("200")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}

		});
	}


	/**
	 * Same flow as clearNotesOnServer for favorites, with user_id added first; every reply or
	 * failure closes the activity.
	 */
	protected void clearFavoritesOnServer() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SpUtils.getString("user_id", context));
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Collection/clear_batch", params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				finish();
			}

			public void handleResponse(String data) {
				LogUtils.e(className, data);
				try {
					JSONObject object = new JSONObject(data);
					if (object.optString("code").equals("200")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}

		});
	}

	/**
	 * With wrong set, the request carries wrong=1 and the activity closes on any reply. Without
	 * it, in a full redo, the activity stays open and the response is only logged.
	 */
	protected void clearAnswersOnServer(final boolean wrong) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SpUtils.getString("user_id", context));
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		if (wrong) {
			params.put("wrong", "1");
		}
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Answer/clear_batch", params,
				new AjaxCallBack() {


					@Override
					public void onSuccess(Object o) {
						handleResponse((String) o);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (wrong) {
							finish();
						}
					}

					public void handleResponse(String data) {
						LogUtils.e(className, data);
						if (wrong) {
							finish();
						}
					}

				});
	}

	/**
	 * Loads all three pending tables in full, not just this chapter's rows, and starts one upload
	 * per non-empty table. The requests are independent and may complete in any order.
	 */
	protected void syncLocalData() {
		List<SubmitAnsweredQuestionBean> answers = ProjectApp.getDaoSession(context)
				.getSubmitAnsweredQuestionBeanDao().loadAll();
		List<SubmitNotesBean> notes = ProjectApp.getDaoSession(context)
				.getSubmitNotesBeanDao().loadAll();
		List<SubmitFavoritesBean> favorites = ProjectApp.getDaoSession(context)
				.getSubmitFavoritesBeanDao().loadAll();
		LogUtils.e(className, answers.size() + "");
		LogUtils.e(className, notes.size() + "");
		LogUtils.e(className, favorites.size() + "");
		if (answers.size() > 0) {
			uploadAnswers(answers);
		}
		if (notes.size() > 0) {
			uploadNotes(notes);
		}
		if (favorites.size() > 0) {
			uploadFavorites(favorites);
		}


	}

	/**
	 * Sends one JSON array of question_id objects as the collection field, element i built from
	 * row i. Code 200 deletes every pending favorite row; any other code, bad JSON or a Volley
	 * error keeps them for the next resume.
	 */
	private void uploadFavorites(List<SubmitFavoritesBean> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject ob = new JSONObject();
			try {
				ob.put("question_id", list.get(i).getQuestion_id());
				// A JSONException skips only that row's element; the loop goes on with the rest.
				array.put(i, ob);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SpUtils.getString("user_id", context));
		params.put("collection", array.toString());
		params.put("cancel", "");
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Collection/post_batch", params,
				new Response.Listener() {

					@Override
					public void onResponse(Object o, String address) {
						handleResponse((String) o, address);
					}

					public void handleResponse(String data, String address) {
						try {
							JSONObject object = new JSONObject(data);
							if (object.optString("code").equals("200")) {
								ProjectApp
										.getDaoSession(context)
										.getSubmitFavoritesBeanDao().deleteAll();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String address) {

					}

				});
	}

	/**
	 * Builds question_id and content objects, so two pending notes become a two-element array sent
	 * as the note field; pending notes are deleted only on code 200.
	 */
	private void uploadNotes(List<SubmitNotesBean> list) {

		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject ob = new JSONObject();
			try {
				ob.put("question_id", list.get(i).getQuestion_id());
				ob.put("content", list.get(i).getContent());
				array.put(i, ob);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SpUtils.getString("user_id", context));
		params.put("note", array.toString());
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Note/post_batch", params,
				new Response.Listener() {

					@Override
					public void onResponse(Object o, String address) {
						handleResponse((String) o, address);
					}

					public void handleResponse(String data, String address) {

						try {
							JSONObject object = new JSONObject(data);
							if (object.optString("code").equals("200")) {
								ProjectApp
										.getDaoSession(context)
										.getSubmitNotesBeanDao().deleteAll();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String address) {

					}

				});
	}

	/**
	 * Each row becomes an object with answer, question_id and is_right; three pending rows give a
	 * three-element array sent as the answer field. A 200 code clears the whole pending answer
	 * table; otherwise the rows stay and are sent again on the next resume.
	 */
	private void uploadAnswers(List<SubmitAnsweredQuestionBean> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject ob = new JSONObject();
			try {
				ob.put("answer", list.get(i).getAnswer());
				ob.put("question_id", list.get(i).getQuestion_id());
				ob.put("is_right", list.get(i).getIs_right());
				array.put(i, ob);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SpUtils.getString("user_id", context));
		params.put("answer", array.toString());
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Answer/post_batch", params,
				new Response.Listener() {

					@Override
					public void onResponse(Object o, String address) {
						handleResponse((String) o, address);
					}

					public void handleResponse(String response, String address) {


						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("code").equals("200")) {
								ProjectApp.getDaoSession(context)
										.getSubmitAnsweredQuestionBeanDao()
										.deleteAll();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String address) {
					}
				});
	}

	@Override
	public void initViews() {

		// Read here and again in loadQuestionIds; note and favorite modes replace it with IDs from
		// the database.
		questionIds = getIntent().getLongArrayExtra("list");
		questionGrid = (GridView) findViewById(R.id.questionList_GridView);
		chapterTitleView = (TextView) findViewById(R.id.questionList_tv_title);
		chapterTitleView.setText(getIntent().getStringExtra("chapter_name"));

		loadQuestionIds();

	}

	/**
	 * Note and favorite modes query this chapter's rows ordered by Cate_num ascending. For
	 * example, notes on question 40 with Cate_num 2 and question 17 with Cate_num 1 give
	 * questionIds {17, 40}. The error and full modes use the "list" extra as given. The note and
	 * favorite queries compare Chapter_id with the string extra, while the deletes in confirmClear
	 * compare answer and wrong rows with a parsed long.
	 */
	private void loadQuestionIds() {
		if (getIntent().getStringExtra("title").equals("note")) {
			List<NotesBean> list = ProjectApp.getDaoSession(context)
					.getNotesBeanDao().queryBuilder()
					.where(NotesBeanDao.Properties.Chapter_id.eq(getIntent().getStringExtra("chapter_id")))
					.orderAsc(NotesBeanDao.Properties.Cate_num).list();
			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		} else if (getIntent().getStringExtra("title").equals("collect")) {
			List<FavoritesBean> list = ProjectApp.getDaoSession(context)
					.getFavoritesBeanDao().queryBuilder()
					.where(FavoritesBeanDao.Properties.Chapter_id.eq(getIntent().getStringExtra("chapter_id")))
					.orderAsc(FavoritesBeanDao.Properties.Cate_num).list();

			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		} else if (getIntent().getStringExtra("title").equals("error")) {
			questionIds = getIntent().getLongArrayExtra("list");
		} else {
			setTitleText(getIntent().getStringExtra("subject_name"));
			questionIds = getIntent().getLongArrayExtra("list");
		}
		// A new adapter is built on each call because questionIds now refers to a new array; the
		// old adapter would still hold the previous one.
		adapter = new QuestionGridAdapter(context, questionIds, "subject");
		questionGrid.setAdapter(adapter);

	}

	/**
	 * The request sends the stored token and secret with the chapter. A progress dialog shows from
	 * onStart until the detail screen is launched.
	 */
	protected void openQuestionDetail(final int position) {
		AjaxParams params = new AjaxParams();
		params.put("token", SpUtils.getString("token", context));
		params.put("secret", SpUtils.getString("secret", context));
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Label/get", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object o) {
						handleResponse((String) o);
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
						// The detail screen is opened even when the request fails, with empty
						// question data, so a tap always leads to the detail screen.
						String json = "";
						Intent intent = new Intent(context,
								SubjectQuestionDetailActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("list", questionIds);
						intent.putExtra("subject_name",
								getIntent().getStringExtra("subject_name"));
						intent.putExtra("chapter_name",
								getIntent().getStringExtra("chapter_name"));
						intent.putExtra("chapter_id",
								getIntent().getStringExtra("chapter_id"));
						intent.putExtra("json_question_data", json);
						startActivity(intent);
					}

					public void handleResponse(String data) {
						LogUtils.e(className, data);
						// json stays empty unless the body parses and has code 200, in which case
						// it holds the data field as a string.
						String json = "";
						try {
							JSONObject object = new JSONObject(data);
							if (object.optString("code").equals("200")) {
								json = object.optString("data");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(context,
								SubjectQuestionDetailActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("list", questionIds);
						intent.putExtra("subject_name",
								getIntent().getStringExtra("subject_name"));
						intent.putExtra("chapter_name",
								getIntent().getStringExtra("chapter_name"));
						intent.putExtra("chapter_id",
								getIntent().getStringExtra("chapter_id"));
						intent.putExtra("json_question_data", json);
						startActivity(intent);
						// The dialog is hidden after startActivity on success but before building
						// the intent on failure.
						hideProgressDialog();
					}

				});

	}


	@Override
	public void onEventMainThread(String tag) {

		// Only the clear tag triggers a reload. Error mode rebuilds IDs from this chapter's
		// WrongBean rows ordered by Cate_num, rows the confirm step has just deleted, so after a
		// clear the grid is empty. Other modes go through loadQuestionIds, where the full mode
		// rereads the same intent list and keeps showing the same questions.
		if (tag.equals("SubjectQuestionClearn")) {
			if (getIntent().getStringExtra("title").equals("error")) {

				List<WrongBean> list = ProjectApp.getDaoSession(context)
						.getWrongBeanDao().queryBuilder()
						.where(WrongBeanDao.Properties.Chapter_id.eq(getIntent().getStringExtra("chapter_id")))
						.orderAsc(WrongBeanDao.Properties.Cate_num).list();
				questionIds = new long[list.size()];
				for (int i = 0; i < list.size(); i++) {
					questionIds[i] = list.get(i).getQuestion_id();
				}
				adapter = new QuestionGridAdapter(context, questionIds, "subject");
				questionGrid.setAdapter(adapter);
			} else {
				loadQuestionIds();
			}

		}
	}

}
