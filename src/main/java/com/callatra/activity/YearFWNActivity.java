/*
 * Shows the user's wrong-answer, favorite or note questions grouped by exam year in an expandable
 * list, with the kind chosen by the "type" intent extra. initViews finds the list and starts
 * LoadYearsTask, whose background step calls loadYearData to query the matching table once per
 * year, and whose main-thread step builds the adapter from yearGroups. Tapping a group opens
 * YearQuestionListActivity with that year's question ids. A "YearQuestionClearn" event rebuilds
 * the groups and the adapter at once.
 */
package com.callatra.activity;


import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;

import com.callatra.ProjectApp;
import com.callatra.adapter.CollectExpandableAdapter;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class YearFWNActivity extends BaseActivity {
	
	private ExpandableListView expandableListView;
	private CollectExpandableAdapter adapter;

	private int expandedGroup = 0;
	public ArrayList<oneTitleDb> yearGroups;
	private String type;
	public long[] questionIds;
	@Override
	public void setupLayout() {
		// The caller must pass "type" as "error", "collect" or "note"; the same string later picks
		// the table in loadYearData and is handed to the adapter.
		type=getIntent().getStringExtra("type");
		if(type.equals("error")){
			setTitleText("我的错题");
		}else if(type.equals("collect")){
			setTitleText("我的收藏");
		}else if(type.equals("note")){
			setTitleText("我的笔记");
		}
		setContentView(R.layout.activity_subject_fwn);
	}
	
	@Override
	public void bindListeners() {
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Swallow repeated clicks in quick succession
				if (ScreenUtil.isFastClick()) {
					// Returning true consumes the click, so the group neither expands nor opens a
					// screen.
					return true;
				} else {
					Intent intent = new Intent(context, YearQuestionListActivity.class);
					intent.putExtra("list", yearGroups.get(groupPosition).getList_questionid());
					intent.putExtra("year", yearGroups.get(groupPosition).getYear());
					intent.putExtra("title", getIntent().getStringExtra("type"));
					startActivity(intent);
				}
				// Returning false after launching lets the list still apply its default expand or
				// collapse.
				return false;
			}
		});
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open. expandedGroup starts at 0, so expanding group 3
				// first collapses group 0, then records 3.
				if (expandedGroup != groupPosition) {
					expandableListView.collapseGroup(expandedGroup);
					expandedGroup = groupPosition;
				}
			}
		});
	}
	
	@Override
	public void initViews() {
		expandableListView = (ExpandableListView) this.findViewById(R.id.elv_subject);
		// The 1000 reaches doInBackground but loadGroupsInBackground ignores it.
		new LoadYearsTask().execute(1000);
	}
	
	public class LoadYearsTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressMessage("加载中...");
		}

		@Override
		protected String doInBackground(Integer... params) {
			return loadGroupsInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			refreshAdapter(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			handleProgress(values);
		}

		protected void handleProgress(Integer... values) {

		}

		protected String loadGroupsInBackground(Integer... params) {
			loadYearData(false);
			// The result is unused; onPostExecute reads yearGroups from the activity instead.
			return null;
		}

		protected void refreshAdapter(String result) {
			// Runs on the main thread only after loadYearData has filled yearGroups, which is why
			// the adapter is not set inside the background step.
			adapter = new CollectExpandableAdapter(context, yearGroups,type);
			expandableListView.setAdapter(adapter);
			hideProgressDialog();
		}
	}
	// Builds one group per year (2016 down to 1988) that has at least one stored question of the current type
	private void loadYearData(boolean  isCleanData) {
		// A fresh list replaces the old one, so a reload never duplicates groups.
		yearGroups=new ArrayList<oneTitleDb>();
		// Covers 29 years, newest first, with one database query per year.
		for(int i=2016;i>=1988;i--){
			oneTitleDb  db=new oneTitleDb();
			db.setCate_name(i+"");
			db.setYear(i+"");
			if(type.equals("error")){
				List<WrongBean> list=ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Year.eq(i)).orderAsc(WrongBeanDao.Properties.Year_num).list();
				db.setTotal(list.size()+"");
				// Each group keeps its own array; the field itself ends up holding the array built
				// for the last year processed.
				questionIds=new long[list.size()];
				for(int j=0;j<questionIds.length;j++){
					questionIds[j]=list.get(j).getQuestion_id();
				}
				db.setList_questionid(questionIds);
			}else if(type.equals("collect")){
				List<FavoritesBean> list=ProjectApp.getDaoSession(context).getFavoritesBeanDao().queryBuilder().where(FavoritesBeanDao.Properties.Year.eq(i)).orderAsc(FavoritesBeanDao.Properties.Year_num).list();
				db.setTotal(list.size()+"");
				questionIds=new long[list.size()];
				for(int j=0;j<questionIds.length;j++){
					questionIds[j]=list.get(j).getQuestion_id();
				}
				db.setList_questionid(questionIds);
			}else if(type.equals("note")){
				List<NotesBean> list=ProjectApp.getDaoSession(context).getNotesBeanDao().queryBuilder().where(NotesBeanDao.Properties.Year.eq(i)).orderAsc(NotesBeanDao.Properties.Year_num).list();
				db.setTotal(list.size()+"");
				questionIds=new long[list.size()];
				for(int j=0;j<questionIds.length;j++){
					questionIds[j]=list.get(j).getQuestion_id();
				}
				db.setList_questionid(questionIds);
			}
			// Years with no rows are dropped, so a groupPosition indexes this filtered list, not
			// the year range.
			if(Integer.parseInt(db.getTotal())>0){
				yearGroups.add(db);
			}
		}
		// True only from the event path, which runs on the main thread and can touch the list view
		// directly.
		if(isCleanData){
			adapter = new CollectExpandableAdapter(context, yearGroups,type);
			expandableListView.setAdapter(adapter);
		}
	}
	@Override
	public void onEventMainThread(String tag) {
		if (tag.equals("YearQuestionClearn")) {
			loadYearData(true);
		}
	}

}
