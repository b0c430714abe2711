/*
 * Shows a grid of question ids for one year, passed in as an array. Tapping an id first fetches
 * per-question statistics and labels, then opens the answer pager at that question. The title
 * extra picks the mode: error, collect, note, or any other text used as an exam title. The right
 * button deletes the year's notes or favorites, or resets the year's answer and wrong records so
 * the year can be redone. After a clear it posts refresh tags; on "YearQuestionClearn" the three
 * list modes rebuild their ids from the local tables.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.adapter.QuestionGridAdapter;
import com.callatra.api.HttpHelper;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.prefs.SpUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.widget.ConfirmDialog;
import com.zhongyizonghe.R;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 一年的题号列表。title 是真题标题（来自历年真题），或 error/collect/note（来自 YearFWNActivity 的错题、收藏、笔记）。
 * 右上角按钮清空收藏/笔记，或重做错题/整年的题。
 */
public class YearQuestionListActivity extends BaseActivity {
	private GridView questionGrid;
	private long[] questionIds;
	private String year;
	/**
	 * Holds the title extra. Every mode check calls equals on it, so the extra has to be present.
	 */
	private String type;

	@Override
	public void setupLayout() {
		year = getIntent().getStringExtra("year");
		type = getIntent().getStringExtra("title");
		if (type.equals("error")) {
			setTitleText(year + "年错题");
		} else if (type.equals("collect")) {
			setTitleText(year + "年收藏");
		} else if (type.equals("note")) {
			setTitleText(year + "年笔记");
		} else {
			setTitleText(type);
		}
		rightButton.setVisibility(View.VISIBLE);
		// Note and favorite modes clear the list; error and exam modes redo it.
		rightButton.setText(type.equals("note") || type.equals("collect") ? "清空" : "重做");
		setContentView(R.layout.activity_questionlist);
	}

	@Override
	public void initViews() {
		questionIds = getIntent().getLongArrayExtra("list");
		questionGrid = (GridView) findViewById(R.id.questionList_GridView);
		((TextView) findViewById(R.id.questionList_tv_title)).setText(titleView.getText());
		questionGrid.setAdapter(new QuestionGridAdapter(context, questionIds, "year"));
	}

	@Override
	public void bindListeners() {
		questionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ScreenUtil.isFastDoubleClick()) {
					return;
				}
				openQuestionDetail(position);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClear();
			}
		});
	}

	/** 先取各题的统计和知识点（Operation/Label/get），取不到也照样打开 */
	private void openQuestionDetail(final int position) {
		// The tapped position is only captured here and used once the request ends. Both the
		// success and failure callbacks go on to open.
		AjaxParams params = new AjaxParams();
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Label/get", params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				String json = "";
				try {
					JSONObject object = new JSONObject(t);
					if (object.optString("code").equals("200")) {
						// data is passed on as raw JSON text for the detail screen to parse as a
						// list. A non-200 code or bad JSON leaves the text empty.
						json = object.optString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				open(position, json);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				open(position, "");
			}
		});
	}

	private void open(int position, String json) {
		// Hides the dialog shown in onStart, whichever callback led here.
		hideProgressDialog();
		Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("list", questionIds);
		// Runs the detail pager with type "year" instead of its default "subject".
		intent.putExtra("type", "year");
		intent.putExtra("subject_name", titleView.getText().toString());
		intent.putExtra("chapter_name", year + "年");
		intent.putExtra("json_question_data", json);
		startActivity(intent);
	}

	private void confirmClear() {
		final ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TWO_BUTTON);
		if (type.equals("note")) {
			dialog.setMessage("是否确定清空本年份下所有的笔记");
		} else if (type.equals("collect")) {
			dialog.setMessage("是否确定清空本年份下所有收藏的题目");
		} else if (type.equals("error")) {
			dialog.setMessage("是否确定重做本年份下所有的错题");
		} else {
			dialog.setMessage("是否确定重做本年份下所有的题");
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
				clearYear();
			}
		});
		dialog.show();
	}

	private void clearYear() {
		DaoSession session = ProjectApp.getDaoSession(context);
		// Every delete matches rows by the year string. Note and collect modes delete only from
		// their own table. Error mode deletes the answered records with is_right "0", while an
		// exam title deletes all the year's answered records. Both of those modes then delete the
		// year's wrong rows.
		if (type.equals("note")) {
			session.getNotesBeanDao().queryBuilder().where(NotesBeanDao.Properties.Year.eq(year))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} else if (type.equals("collect")) {
			session.getFavoritesBeanDao().queryBuilder().where(FavoritesBeanDao.Properties.Year.eq(year))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} else {
			if (type.equals("error")) {
				session.getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(year),
						AnsweredQuestionBeanDao.Properties.Is_right.eq("0")).buildDelete().executeDeleteWithoutDetachingEntities();
			} else {
				session.getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(year))
						.buildDelete().executeDeleteWithoutDetachingEntities();
			}
			session.getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Year.eq(year))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
		// onEventMainThread below handles the first tag; the other two tags are for other screens'
		// handlers.
		EventBus.getDefault().post("YearQuestionClearn");
		EventBus.getDefault().post("QuestionYearFragment");
		EventBus.getDefault().post("QuestionSubjectFragment");
	}

	@Override
	public void onEventMainThread(String tag) {
		// Only this tag triggers a reload; other tags are ignored.
		if (!tag.equals("YearQuestionClearn")) {
			return;
		}
		DaoSession session = ProjectApp.getDaoSession(context);
		// Error, collect and note modes query their table for the year, ordered by Year_num, and
		// rebuild the id array. For an exam title the old ids stay, and the grid is rebuilt with
		// them.
		if (type.equals("error")) {
			List<WrongBean> list = session.getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Year.eq(year))
					.orderAsc(WrongBeanDao.Properties.Year_num).list();
			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		} else if (type.equals("collect")) {
			List<FavoritesBean> list = session.getFavoritesBeanDao().queryBuilder().where(FavoritesBeanDao.Properties.Year.eq(year))
					.orderAsc(FavoritesBeanDao.Properties.Year_num).list();
			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		} else if (type.equals("note")) {
			List<NotesBean> list = session.getNotesBeanDao().queryBuilder().where(NotesBeanDao.Properties.Year.eq(year))
					.orderAsc(NotesBeanDao.Properties.Year_num).list();
			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		}
		// A new adapter is set so the grid shows the new array. Later taps also send these new
		// ids, because open reads questionIds.
		questionGrid.setAdapter(new QuestionGridAdapter(context, questionIds, "year"));
	}
}
