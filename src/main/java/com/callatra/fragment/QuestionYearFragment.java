/*
 * Shows past exam questions grouped by year in a grid, with a search box and three shortcut text
 * views, and opens the matching screen on each tap. When the view is created, the fragment
 * registers with EventBus, looks up its widgets and starts LoadYearsTask. That task queries the
 * question database once per year, from 2016 down to 1988, on a background thread and appends one
 * QuestionYearBean per year to yearList. When the task finishes, or when a "QuestionYearFragment"
 * string event arrives, a new QuestionYearAdapter is built over yearList and the icon array and
 * set on the grid. Grid taps read the tapped year's question ids from yearList by position, so
 * grid order depends on the order the task fills that list. Search, grid and option taps only
 * launch activities when checkLogin() returns true.
 */
package com.callatra.fragment;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.activity.SearchQuestionActivity;
import com.callatra.activity.YearFWNActivity;
import com.callatra.activity.YearQuestionListActivity;
import com.callatra.adapter.QuestionYearAdapter;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.QuestionYearBean;
import com.callatra.utils.LogUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.widget.GrapeGridView;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's NewApi check is silenced for the whole class, so calls newer than the minimum SDK are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class QuestionYearFragment extends BaseFragment{
	private EditText searchEdit;
	private TextView errorView,collectView,noteView;
	private GrapeGridView yearGrid;
	/**
	 * Filled by LoadYearsTask in descending year order, so index 0 holds 2016 and index 28 holds
	 * 1988. Both adapter builds share it, and the grid click handler indexes it directly by grid
	 * position.
	 */
	private ArrayList<QuestionYearBean> yearList;
	/**
	 * Replaced rather than updated: onPostExecute and onEventMainThread each construct a fresh
	 * adapter and set it on the grid.
	 */
	private QuestionYearAdapter adapter;
	/**
	 * Twelve drawable ids, passed unchanged to every QuestionYearAdapter built here together with
	 * yearList.
	 */
	private int[] zodiacIcons={R.drawable.zodiac_rat,R.drawable.zodiac_ox,R.drawable.zodiac_tiger,R.drawable.zodiac_rabbit,R.drawable.zodiac_dragon,R.drawable.zodiac_snake,R.drawable.zodiac_horse,R.drawable.zodiac_goat,
		R.drawable.zodiac_monkey,R.drawable.zodiac_rooster,R.drawable.zodiac_dog,R.drawable.zodiac_pig};
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
}
	/**
	 * Each new view starts its own load, because initViews launches LoadYearsTask.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registering here lets greenrobot EventBus deliver posted String events to
		// onEventMainThread, which it finds by that method name.
		EventBus.getDefault().register(this);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_question_year, container,
				false);
		initViews(view);
		return view;
	}
	/**
	 * Wires the search box, the three option views and the year grid, then starts the background
	 * load that the grid depends on.
	 */
	@SuppressLint("NewApi")
	private void initViews(View v) {
		searchEdit=(EditText) v.findViewById(R.id.ed_search);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled here; any other action returns
				// false so the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before any other check, so it closes even when the
					// box is empty or the login check fails.
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// An empty box launches nothing, but the action is still consumed. Text made
					// only of spaces is not empty, so it is sent as typed.
					if(!searchEdit.getText().toString().equals("")){
				      if(checkLogin()){
							Intent intent = new Intent(getActivity(), SearchQuestionActivity.class);
							// The raw text goes to SearchQuestionActivity under the "content" key.
							intent.putExtra("content", searchEdit.getText().toString());
							startActivity(intent);
					
				      }
					}
					// Returning true marks the search action as consumed whether or not an
					// activity was started.
					return true;
				}
				return false;
			}

			
		});
		errorView=(TextView) v.findViewById(R.id.tv_error);
		collectView=(TextView) v.findViewById(R.id.tv_collect);
		noteView=(TextView) v.findViewById(R.id.tv_note);
		// All three option views share one listener, which tells them apart by the clicked view's
		// id.
		errorView.setOnClickListener(optionClickListener);
		collectView.setOnClickListener(optionClickListener);
		noteView.setOnClickListener(optionClickListener);
		yearGrid=(GrapeGridView) v.findViewById(R.id.gv_year);
		// yearList must exist before the task starts because doInBackground appends to it
		// directly. The grid has no adapter until the task finishes or a matching event arrives.
		yearList=new ArrayList<QuestionYearBean>();
		new LoadYearsTask().execute(1000);
		yearGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// When ScreenUtil.isFastClick() returns true, the tap is dropped before the login
				// check or any navigation.
				if (ScreenUtil.isFastClick()){
					return;
				}
				if(checkLogin()){
					// The ids are copied in getTopics() order, which is ascending Number_number
					// from the query. A year holding 150 rows gives a 150-element array whose
					// first entry is the lowest-numbered question; position 0 maps to 2016.
					long[] ids=new long[yearList.get(position).getTopics().size()];
					for (int i = 0; i < ids.length; i++) {
						ids[i]=yearList.get(position).getTopics().get(i).getQuestion_id();
					}
					// The year, the id array and a title made of the year plus a fixed suffix go
					// to YearQuestionListActivity under "year", "list" and "title"; for position 0
					// the year extra is "2016".
					Intent intent = new Intent(getActivity(), YearQuestionListActivity.class);
					intent.putExtra("year", yearList.get(position).getYear());
					intent.putExtra("list", ids);
					intent.putExtra("title", yearList.get(position).getYear()+"西医综合真题");
					startActivity(intent);
				}
				
			}
		});
	}
	/**
	 * EventBus calls this on the main thread for each posted String. Only the exact string
	 * "QuestionYearFragment" acts; any other string is ignored.
	 */
	public void onEventMainThread(String eventType) {
		if (eventType.equals("QuestionYearFragment")) {
			
			 // A new adapter over the current yearList and the same icons replaces whatever the
			 // grid held.
			 adapter = new QuestionYearAdapter(getActivity(), yearList, zodiacIcons);
			yearGrid.setAdapter(adapter);
			// Logs through LogUtils at error level, tagged with the className inherited from
			// BaseFragment.
			LogUtils.e(className, "QuestionYearFragment.onEventMainThread");
		}
	}
	/**
	 * Shared handler for the note, error and collect text views. Each case opens YearFWNActivity
	 * and passes a different value in the "type" extra.
	 */
	View.OnClickListener optionClickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		public void onClick(View v) {
			if (ScreenUtil.isFastClick()){
				return;
			}
			// The Intent is created up front and given its target only inside a case; an id
			// outside the three cases leaves it unused.
			Intent intent = new Intent();
			// Every case repeats the login check, so a failed check keeps the user on this screen;
			// the "type" string is the only difference between the cases.
			switch (v.getId()) {
			case R.id.tv_note: // 更多笔记
				if(checkLogin()){
					intent.setClass(getActivity(), YearFWNActivity.class);
					intent.putExtra("type", "note");
					startActivity(intent);
				}
			
					break;
			case R.id.tv_error: // 纠错
				if(checkLogin()){
					intent.setClass(getActivity(), YearFWNActivity.class);
					intent.putExtra("type", "error");
					startActivity(intent);
				}
				
			break;
			case R.id.tv_collect: // 收藏
				if(checkLogin()){
					intent.setClass(getActivity(), YearFWNActivity.class);
					intent.putExtra("type", "collect");
					startActivity(intent);
				}
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Loads every year's question rows off the UI thread. onPreExecute and onPostExecute run on
	 * the UI thread around the work, so the loading message stays up until all years have been
	 * queried.
	 */
	public class LoadYearsTask extends AsyncTask<Integer, Integer, String>{
		/**
		 * Runs before doInBackground, so the loading message is visible during every query.
		 */
		@Override
		protected void onPreExecute() {
				showLoadingMessage("加载中...");
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Walks from 2016 down to 1988 inclusive, 29 iterations, appending in that order. This
			// fixes the grid order and the position-to-year mapping the click handler uses.
			for (int i = 2016; i >=1988; i--) {
				// Each iteration starts with a fresh list and bean, so every QuestionYearBean owns
				// its own topic list.
				List<QuestionInfoBean> tempsList=new ArrayList<QuestionInfoBean>();
				QuestionYearBean temp=new QuestionYearBean();
				// Each listed year has its own filter that leaves out particular Number_number values
				// inside particular Chapter_parent_id or Chapter_id groups. Years with no case
				// here (2006, 2009, 2015, 2016) fall through to the default query.
				switch (i) {
				// Each or() pair keeps a row unless both halves fail, so a row is dropped only
				// when its Number_number is in the list and its Chapter_parent_id equals the given
				// value. For 1988, number 100 with parent id 35 is dropped. Number 100 with parent
				// id 36 passes the first pair and is not in the second list, so it is kept.
				case 1988:
					QueryBuilder<QuestionInfoBean> where88 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					// where() joins the year test and every or() group with AND. orderAsc sorts by
					// Number_number, so both the topics and the ids later built from them follow
					// question-number order.
					tempsList=where88.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where88.or(QuestionInfoBeanDao.Properties.Number_number.notIn(10,100,105),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where88.or(QuestionInfoBeanDao.Properties.Number_number.notIn(26,29,37,39,40,69,123,127),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)))
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					// Year and total are stored as strings; total is the row count after
					// exclusions, so a query returning 148 rows gives "148".
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Three pairs, each tied to its own parent id. Number 3 is dropped only under
				// parent 35; under parent 3 or 36 it passes every pair.
				case 1989:
					QueryBuilder<QuestionInfoBean> where89 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where89.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where89.or(QuestionInfoBeanDao.Properties.Number_number.notIn(3,15,101,102,113),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where89.or(QuestionInfoBeanDao.Properties.Number_number.notIn(70,157,158),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where89.or(QuestionInfoBeanDao.Properties.Number_number.notIn(78,138),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)))
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Besides three pair filters, a standalone Question_id.notEq(4783) removes that
				// single row whatever its number or chapter. The order of values inside notIn does
				// not matter.
				case 1990:
					QueryBuilder<QuestionInfoBean> where90 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where90.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where90.or(QuestionInfoBeanDao.Properties.Number_number.notIn(3,81,82),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where90.or(QuestionInfoBeanDao.Properties.Number_number.notIn(31,39,154,142,66),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where90.or(QuestionInfoBeanDao.Properties.Number_number.notEq(50),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(1)),
							QuestionInfoBeanDao.Properties.Question_id.notEq(4783)
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// The second condition tests the string column Number rather than Number_number,
				// dropping the row whose Number equals that literal in any chapter.
				case 1991:
					QueryBuilder<QuestionInfoBean> where91 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where91.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where91.or(QuestionInfoBeanDao.Properties.Number_number.notIn(134,135),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							QuestionInfoBeanDao.Properties.Number.notEq("1991N102B")
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Same three-pair shape as 1989, over parent ids 35, 3 and 36; number 78 is
				// excluded here only under parent 36.
				case 1992:
					QueryBuilder<QuestionInfoBean> where92 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where92.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where92.or(QuestionInfoBeanDao.Properties.Number_number.notIn(8,132,140),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where92.or(QuestionInfoBeanDao.Properties.Number_number.notIn(37,93,94),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where92.or(QuestionInfoBeanDao.Properties.Number_number.notIn(78,121,122,159),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Six pairs. The first five test Chapter_parent_id, while the last tests
				// Chapter_id 226, so 121 and 122 are dropped only when their own chapter id is
				// 226. A single number uses notEq, which works like notIn with one value.
				case 1993:
					QueryBuilder<QuestionInfoBean> where93 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where93.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where93.or(QuestionInfoBeanDao.Properties.Number_number.notEq(61),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where93.or(QuestionInfoBeanDao.Properties.Number_number.notIn(93,94),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where93.or(QuestionInfoBeanDao.Properties.Number_number.notEq(75),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where93.or(QuestionInfoBeanDao.Properties.Number_number.notIn(111,112),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(1)),
							where93.or(QuestionInfoBeanDao.Properties.Number_number.notEq(136),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(2)),
							where93.or(QuestionInfoBeanDao.Properties.Number_number.notIn(121,122),QuestionInfoBeanDao.Properties.Chapter_id.notEq(226))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Excludes 41 under parent 3, 54 and 56 under parent 35, and 90 under parent 36.
				case 1994:
					QueryBuilder<QuestionInfoBean> where94 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where94.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where94.or(QuestionInfoBeanDao.Properties.Number_number.notEq(41),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where94.or(QuestionInfoBeanDao.Properties.Number_number.notIn(54,56),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where94.or(QuestionInfoBeanDao.Properties.Number_number.notEq(90),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Two single-number exclusions: 81 under parent 36 and 141 under parent 2.
				case 1995:
					QueryBuilder<QuestionInfoBean> where95 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where95.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where95.or(QuestionInfoBeanDao.Properties.Number_number.notEq(81),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where95.or(QuestionInfoBeanDao.Properties.Number_number.notEq(141),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(2))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Only number 51 under parent 35 is removed; every other 1996 row is kept.
				case 1996:
					QueryBuilder<QuestionInfoBean> where96 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where96.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where96.or(QuestionInfoBeanDao.Properties.Number_number.notEq(51),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Only number 150 under parent 3 is removed.
				case 1997:
					QueryBuilder<QuestionInfoBean> where97 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where97.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where97.or(QuestionInfoBeanDao.Properties.Number_number.notEq(150),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Number 156 is dropped only under parent 36, while 40, 147, 149 and 150 are
				// dropped under parent 3.
				case 1998:
					QueryBuilder<QuestionInfoBean> where98 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where98.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where98.or(QuestionInfoBeanDao.Properties.Number_number.notEq(156),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where98.or(QuestionInfoBeanDao.Properties.Number_number.notIn(40,147,149,150),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Number 63 under parent 35 and 160 under parent 36 are the only exclusions.
				case 1999:
					QueryBuilder<QuestionInfoBean> where99 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where99.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where99.or(QuestionInfoBeanDao.Properties.Number_number.notEq(63),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where99.or(QuestionInfoBeanDao.Properties.Number_number.notEq(160),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Numbers 63 and 65 under parent 35 and 147 under parent 3 are removed.
				case 2000:
					QueryBuilder<QuestionInfoBean> where00 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where00.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where00.or(QuestionInfoBeanDao.Properties.Number_number.notIn(63,65),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where00.or(QuestionInfoBeanDao.Properties.Number_number.notEq(147),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// One exclusion: number 45 under parent 35.
				case 2001:
					QueryBuilder<QuestionInfoBean> where01 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where01.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where01.or(QuestionInfoBeanDao.Properties.Number_number.notEq(45),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Three pairs over parents 1, 3 and 35. Number 135 with parent id 35 is kept,
				// because 135 is listed only for parent 3.
				case 2002:
					QueryBuilder<QuestionInfoBean> where02 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where02.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where02.or(QuestionInfoBeanDao.Properties.Number_number.notEq(79),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(1)),
							where02.or(QuestionInfoBeanDao.Properties.Number_number.notIn(135,136),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where02.or(QuestionInfoBeanDao.Properties.Number_number.notIn(127,128),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// 44, 99 and 100 are dropped only under parent 35; 107 and 108 only under parent
				// 36.
				case 2003:
					QueryBuilder<QuestionInfoBean> where03 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where03.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where03.or(QuestionInfoBeanDao.Properties.Number_number.notIn(44,99,100),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where03.or(QuestionInfoBeanDao.Properties.Number_number.notIn(107,108),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// 103 and 104 are dropped under parent 35; nothing else is filtered.
				case 2004:
					QueryBuilder<QuestionInfoBean> where04 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where04.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where04.or(QuestionInfoBeanDao.Properties.Number_number.notIn(103,104),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// One exclusion: number 91 under parent 36.
				case 2005:
					QueryBuilder<QuestionInfoBean> where05 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where05.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where05.or(QuestionInfoBeanDao.Properties.Number_number.notEq(91),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Four numbers under parent 36 and three under parent 35 are excluded.
				case 2007:
					QueryBuilder<QuestionInfoBean> where07 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where07.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where07.or(QuestionInfoBeanDao.Properties.Number_number.notIn(125,126,168,169),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where07.or(QuestionInfoBeanDao.Properties.Number_number.notIn(60,149,150),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// The last two pairs test Chapter_id instead of the parent id. Number 24 is
				// removed only in chapter 47, 156 only in chapter 45, and 66 under parent 35.
				case 2008:
					QueryBuilder<QuestionInfoBean> where08 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where08.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where08.or(QuestionInfoBeanDao.Properties.Number_number.notEq(66),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where08.or(QuestionInfoBeanDao.Properties.Number_number.notEq(24),QuestionInfoBeanDao.Properties.Chapter_id.notEq(47)),
							where08.or(QuestionInfoBeanDao.Properties.Number_number.notEq(156),QuestionInfoBeanDao.Properties.Chapter_id.notEq(45))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// 99, 100 and 101 are dropped under parent 35, and 134 only when Chapter_id is 81.
				case 2010:
					QueryBuilder<QuestionInfoBean> where10 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where10.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where10.or(QuestionInfoBeanDao.Properties.Number_number.notIn(99,100,101),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(35)),
							where10.or(QuestionInfoBeanDao.Properties.Number_number.notEq(134),QuestionInfoBeanDao.Properties.Chapter_id.notEq(81))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// 168 is dropped under parent 3, 145 under parent 36, and 75 only when Chapter_id
				// is 277.
				case 2011:
					QueryBuilder<QuestionInfoBean> where11 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where11.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where11.or(QuestionInfoBeanDao.Properties.Number_number.notEq(168),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where11.or(QuestionInfoBeanDao.Properties.Number_number.notEq(145),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where11.or(QuestionInfoBeanDao.Properties.Number_number.notEq(75),QuestionInfoBeanDao.Properties.Chapter_id.notEq(277))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Number 121 is matched by Chapter_id 37, the same pair 2013 uses. Number 50 is
				// dropped under parent 3, and 118 to 120 plus 175 under parent 36.
				case 2012:
					QueryBuilder<QuestionInfoBean> where12 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where12.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where12.or(QuestionInfoBeanDao.Properties.Number_number.notEq(50),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(3)),
							where12.or(QuestionInfoBeanDao.Properties.Number_number.notIn(118,119,120,175),QuestionInfoBeanDao.Properties.Chapter_parent_id.notEq(36)),
							where12.or(QuestionInfoBeanDao.Properties.Number_number.notEq(121),QuestionInfoBeanDao.Properties.Chapter_id.notEq(37))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// A single pair: number 121 is removed only when its Chapter_id is 37.
				case 2013:
					QueryBuilder<QuestionInfoBean> where13 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where13.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where13.or(QuestionInfoBeanDao.Properties.Number_number.notEq(121),QuestionInfoBeanDao.Properties.Chapter_id.notEq(37))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				// Both halves use notIn, so a row is dropped when its number is one of the six
				// listed and its parent id is 3 or 35. Number 41 under parent 36 stays, while 41
				// or 99 under parent 3 goes.
				case 2014:
					QueryBuilder<QuestionInfoBean> where14 = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
					.queryBuilder();
					tempsList=where14.where(QuestionInfoBeanDao.Properties.Year.eq(i),
							where14.or(QuestionInfoBeanDao.Properties.Number_number.notIn(41,91,92,99,100,101),QuestionInfoBeanDao.Properties.Chapter_parent_id.notIn(3,35))
							)
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp.setYear(i+"");
					temp.setTotal(tempsList.size()+"");
					temp.setTopics(tempsList);
					break;
				
				// All rows of the year are taken with no exclusions, sorted by Number_number like
				// the filtered cases.
				default:
					
					List<QuestionInfoBean> list = ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao()
							.queryBuilder()
							.where(QuestionInfoBeanDao.Properties.Year.eq(i))
							.orderAsc(QuestionInfoBeanDao.Properties.Number_number).list();
					temp=new QuestionYearBean();
					temp.setYear(i+"");
					temp.setTotal(list.size()+"");
					temp.setTopics(list);
					break;
				}
				
			
				// Appending inside the loop keeps yearList in descending year order. A bean is
				// added even when a year's query returns no rows, with total "0" and an empty
				// topic list.
				yearList.add(temp);
				
			}
		    
			// null is returned because the loaded data travels through the shared yearList field,
			// not through the task result.
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
	
		}

		/**
		 * Runs on the UI thread after all 29 years have been appended, so the adapter is built
		 * over the full list; the loading message from onPreExecute is dismissed last.
		 */
		@Override
		protected void onPostExecute(String result) {
			adapter = new QuestionYearAdapter(getActivity(), yearList, zodiacIcons);
			yearGrid.setAdapter(adapter);
			dismissLoading();
		}
	}
    

}
