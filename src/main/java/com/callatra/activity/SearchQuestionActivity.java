/*
 * Searches the local question bank for rows whose title or number contains the passed text, and
 * lists them. Tapping a row opens the answer pager at that row. The pager gets every match as an
 * id array, so it can page through all results and not just the tapped one.
 */
package com.callatra.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatra.ProjectApp;
import com.callatra.adapter.SearchQuestionAdapter;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索题库：题干或题号含有 content 的题目，点一题进入作答。
 */
public class SearchQuestionActivity extends BaseActivity {
	private ListView resultList;
	private List<QuestionInfoBean> questions = new ArrayList<QuestionInfoBean>();

	@Override
	public void setupLayout() {
		setTitleText("搜索结果");
		setContentView(R.layout.activity_search_question);
	}

	@Override
	public void initViews() {
		String content = getIntent().getStringExtra("content");
		resultList = (ListView) findViewById(R.id.lv_search_result);
		if (TextUtils.isEmpty(content)) {
			showToast("请输入搜索内容");
			content = "";
		} else {
			// The pattern wraps the text in % on both sides, so a search for 12 matches any title
			// or number containing 12 anywhere. Rows come back ordered by question id.
			String pattern = "%" + content + "%";
			questions = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().queryBuilder()
					.whereOr(QuestionInfoBeanDao.Properties.Title.like(pattern), QuestionInfoBeanDao.Properties.Number.like(pattern))
					.orderAsc(QuestionInfoBeanDao.Properties.Question_id).list();
			if (questions.isEmpty()) {
				showToast("没有找到相关题目");
			}
		}
		// On empty input the adapter still gets the initial empty list and an empty string, so the
		// list just shows nothing.
		resultList.setAdapter(new SearchQuestionAdapter(context, questions, content));
	}

	@Override
	public void bindListeners() {
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ScreenUtil.isFastDoubleClick()) {
					return;
				}
				// Ids are rebuilt from the current results on each tap in the same order the list
				// shows, so position points at the tapped question.
				long[] ids = new long[questions.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = questions.get(i).getQuestion_id();
				}
				Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("list", ids);
				intent.putExtra("subject_name", "搜索结果");
				intent.putExtra("chapter_name", getIntent().getStringExtra("content"));
				intent.putExtra("json_question_data", "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
