/*
 * Pages through a fixed array of question ids, one page per question, and keeps the counter,
 * favorite label and note label in step with the current page. Per-question statistics and labels
 * arrive as a JSON extra. The statistics are written to the local database and handed to the pager
 * adapter, while the labels stay in memory. Pages call back through the handler: message 3 opens
 * the label dialog and message 4 records an answer. Favorite and note edits each write a local row
 * and a submit row, then post refresh tags on EventBus.
 */
package com.callatra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.adapter.LabelAdapter;
import com.callatra.adapter.MyviewPagerAdapter;
import com.callatra.api.HttpHelper;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.LableBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionDataInfoBean;
import com.callatra.bean.QuestionDataStatisticsBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.interfaceclass.IndexListener;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.AnswerTipsDialog;
import com.callatra.widget.ViewPagerCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhongyizonghe.R;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试题详情：按题翻页作答，收藏、笔记、知识点标签。
 * json_question_data 是 Operation/Label/get 返回的每题统计与标签，统计存入本地供作答页显示。
 */
public class SubjectQuestionDetailActivity extends BaseActivity {
	private ViewPagerCompat viewPager;
	private TextView indexView;
	private TextView collectView;
	private TextView noteView;
	/**
	 * Ids of the pager's questions in page order. Every page index used in this class, from the
	 * handler or from getCurrentItem, is looked up here.
	 */
	private long[] questionIds;
	private MyviewPagerAdapter adapter;
	/**
	 * Statistics parsed from the JSON extra and shared with the pager adapter. The list stays
	 * empty when the extra is empty.
	 */
	private List<QuestionDataStatisticsBean> dataStatistics = new ArrayList<QuestionDataStatisticsBean>();
	/**
	 * Labels keyed by question id. The map is filled from the JSON extra and gets an empty list
	 * when a page asks for a question it lacks. The label dialog edits these lists in place.
	 */
	private Map<Long, List<LableBean>> labels = new HashMap<Long, List<LableBean>>();

	// 3 查看并添加知识点标签（arg1 为页码），4 已交卷（arg1 为页码，obj "1" 对 "0" 错）
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 3) {
				showLabels(questionIds[msg.arg1]);
			} else if (msg.what == 4) {
				// msg.obj is compared with "1", so any other value, null included, counts as a
				// wrong answer.
				countAnswer(questionIds[msg.arg1], "1".equals(msg.obj));
			}
			return false;
		}
	});

	@Override
	public void setupLayout() {
		setTitleText(getIntent().getStringExtra("subject_name"));
		setContentView(R.layout.activity_question_detail);
	}

	@Override
	public void initViews() {
		questionIds = getIntent().getLongArrayExtra("list");
		viewPager = (ViewPagerCompat) findViewById(R.id.vp_question);
		indexView = (TextView) findViewById(R.id.tv_detail_index);
		collectView = (TextView) findViewById(R.id.tv_detail_collect);
		noteView = (TextView) findViewById(R.id.tv_detail_note);
		((TextView) findViewById(R.id.tv_detail_chapter)).setText(getIntent().getStringExtra("chapter_name"));
		readQuestionData(getIntent().getStringExtra("json_question_data"));
		String type = getIntent().getStringExtra("type");
		// Without a type extra the adapter runs as "subject". YearQuestionListActivity passes
		// "year".
		adapter = new MyviewPagerAdapter(context, questionIds, dataStatistics, type == null ? "subject" : type, handler);
		viewPager.setAdapter(adapter);
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
		// Sets the counter and button labels for the starting page directly, because the
		// page-change listener only covers pages selected later.
		showPage(position);
		if (!SpUtils.getBoolean("is_show_frist_answer", false, context)) {
			new AnswerTipsDialog(context).show();
		}
	}

	@Override
	public void bindListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		viewPager.setEdgeListener(new IndexListener() {
			@Override
			public void onEdgeReached(int index) {
				// The edge listener passes 1 at the last question. Any other index is treated as
				// the first.
				showToast(index == 1 ? "已经是最后一题了" : "已经是第一题了");
			}
		});
		collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite(questionIds[viewPager.getCurrentItem()]);
			}
		});
		noteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editNote(questionIds[viewPager.getCurrentItem()]);
			}
		});
	}

	private void readQuestionData(String json) {
		// Empty or null JSON leaves statistics and labels empty. Each entry is saved with
		// insertOrReplace, so a repeated question id overwrites the stored row. The in-memory list
		// keeps every entry, and the map keeps the last label list for each id.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		List<QuestionDataInfoBean> list = new Gson().fromJson(json, new TypeToken<List<QuestionDataInfoBean>>() {
		}.getType());
		for (QuestionDataInfoBean data : list) {
			QuestionDataStatisticsBean bean = new QuestionDataStatisticsBean(data.getQuestion_id(), data.getAll_right_count(),
					data.getAll_wrong_count(), data.getComment_count(), data.getRight_count(), data.getWrong_count());
			ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);
			dataStatistics.add(bean);
			// A null label list becomes an empty list, so showLabels always has a list it can
			// edit.
			labels.put(data.getQuestion_id(), data.getLabel() == null ? new ArrayList<LableBean>() : data.getLabel());
		}
	}

	private void showPage(int position) {
		// The counter is one-based, so page 0 of 20 shows 1/20. Each button label depends only on
		// whether a local row with this question id exists.
		indexView.setText((position + 1) + "/" + questionIds.length);
		DaoSession session = ProjectApp.getDaoSession(context);
		collectView.setText(session.getFavoritesBeanDao().load(questionIds[position]) == null ? "收藏" : "已收藏");
		noteView.setText(session.getNotesBeanDao().load(questionIds[position]) == null ? "笔记" : "已记笔记");
	}

	/** 交卷后把本次对错计入该题统计，并刷新页面 */
	private void countAnswer(long questionId, boolean right) {
		QuestionDataStatisticsBean bean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionId);
		// Answers count only for questions that already have a stored statistics row; otherwise
		// they are dropped. A right answer raises both the own and the overall right counts, so 3
		// and 40 become 4 and 41. A wrong answer does the same to the wrong counts.
		if (bean == null) {
			return;
		}
		if (right) {
			bean.setRight_count(bean.getRight_count() + 1);
			bean.setAll_right_count(bean.getAll_right_count() + 1);
		} else {
			bean.setWrong_count(bean.getWrong_count() + 1);
			bean.setAll_wrong_count(bean.getAll_wrong_count() + 1);
		}
		ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().update(bean);
		adapter.notifyDataSetChanged();
	}

	private void toggleFavorite(long questionId) {
		DaoSession session = ProjectApp.getDaoSession(context);
		// The favorite row itself is the flag. If it exists, the tap removes it and its submit
		// row; if not, the tap adds both.
		if (session.getFavoritesBeanDao().load(questionId) != null) {
			session.getFavoritesBeanDao().deleteByKey(questionId);
			session.getSubmitFavoritesBeanDao().deleteByKey(questionId);
			showToast("已取消收藏");
		} else {
			// The favorite copies chapter, year and numbering fields from the question-bank
			// session, so year lists can query favorites without the bank.
			QuestionInfoBean q = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionId);
			session.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(q.getQuestion_id(), q.getChapter_parent_id(),
					q.getChapter_id(), q.getYear(), q.getS_num(), q.getNumber_number(), q.getUnit()));
			session.getSubmitFavoritesBeanDao().insertOrReplace(new SubmitFavoritesBean(questionId));
			showToast("收藏成功");
		}
		showPage(viewPager.getCurrentItem());
		refreshLists();
	}

	/** 收藏、笔记变了，题号列表和按年份的收藏、笔记随之刷新 */
	private void refreshLists() {
		// Posts plain string tags. YearQuestionListActivity reloads its ids when it receives
		// "YearQuestionClearn".
		EventBus.getDefault().post("SubjectQuestionClearn");
		EventBus.getDefault().post("YearQuestionClearn");
	}

	private void editNote(final long questionId) {
		NotesBean note = ProjectApp.getDaoSession(context).getNotesBeanDao().load(questionId);
		final EditText input = new EditText(context);
		input.setMinLines(4);
		// The dialog starts with the saved note, so confirming replaces that note with the edited
		// text.
		input.setText(note == null ? "" : note.getContent());
		new AlertDialog.Builder(context).setTitle("笔记").setView(input).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveNote(questionId, input.getText().toString().trim());
					}
				}).show();
	}

	private void saveNote(long questionId, String content) {
		// Empty trimmed text leaves any saved note as it was.
		if (content.equals("")) {
			showToast("请输入笔记内容");
			return;
		}
		QuestionInfoBean q = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionId);
		// insertOrReplace keyed by question id keeps one note per question. The submit row holds
		// the same text.
		ProjectApp.getDaoSession(context).getNotesBeanDao().insertOrReplace(new NotesBean(q.getQuestion_id(),
				q.getChapter_parent_id(), q.getChapter_id(), q.getYear(), q.getS_num(), q.getNumber_number(), content, q.getUnit()));
		ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().insertOrReplace(new SubmitNotesBean(questionId, content));
		showPage(viewPager.getCurrentItem());
		refreshLists();
	}

	/** 知识点标签：点一个标签选中（再点取消），或输入新的标签添加 */
	private void showLabels(final long questionId) {
		// The empty list is stored in the map, so later taps and reopening the dialog share the
		// same list.
		if (!labels.containsKey(questionId)) {
			labels.put(questionId, new ArrayList<LableBean>());
		}
		final List<LableBean> list = labels.get(questionId);
		final LabelAdapter labelAdapter = new LabelAdapter(context, list);
		final EditText input = new EditText(context);
		input.setHint("添加知识点");
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setAdapter(labelAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a label posts its title, and only the server's reply decides whether
				// chooseLabel toggles it.
				postLabel(questionId, list.get(position).getTitle(), list, labelAdapter);
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(grid);
		new AlertDialog.Builder(context).setTitle("知识点").setView(layout).setNegativeButton(R.string.cancel, null)
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!input.getText().toString().trim().equals("")) {
							postLabel(questionId, input.getText().toString().trim(), list, labelAdapter);
						}
					}
				}).show();
	}

	private void postLabel(long questionId, final String title, final List<LableBean> list, final LabelAdapter labelAdapter) {
		AjaxParams params = new AjaxParams();
		// Posts the title with the stored token and secret. Only a "200" code changes the local
		// list and redraws the grid. The server message is shown in either case.
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		params.put("question_id", questionId + "");
		params.put("title", title);
		HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Label/post", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					if (json.optString("code").equals("200")) {
						chooseLabel(list, title);
						labelAdapter.notifyDataSetChanged();
					}
					showToast(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 选中或取消一个标签，计数随之加减 */
	private void chooseLabel(List<LableBean> list, String title) {
		for (LableBean bean : list) {
			// Labels are matched by title. An existing label flips is_click between "1" and "0"
			// and its count follows, so "5" unchosen becomes "6" chosen. A title not yet in the
			// list is added as chosen with count "1".
			if (bean.getTitle().equals(title)) {
				boolean chosen = bean.getIs_click().equals("1");
				bean.setIs_click(chosen ? "0" : "1");
				// The count is kept as a string, so it is parsed, adjusted and written back.
				bean.setCount(String.valueOf(Integer.parseInt(bean.getCount()) + (chosen ? -1 : 1)));
				return;
			}
		}
		LableBean bean = new LableBean();
		bean.setTitle(title);
		bean.setCount("1");
		bean.setIs_click("1");
		list.add(bean);
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
