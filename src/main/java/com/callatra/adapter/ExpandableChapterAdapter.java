/*
 * Shows subject groups (oneTitleDb) as expandable items. Each title row shows the group's name,
 * total and progress, counted from answered and wrong records that match the group's cate_p_id.
 * The expanded content holds a nested list of that group's chapters, driven by
 * ChapterProgressAdapter. Tapping a chapter that has topics collects their question ids and opens
 * SubjectQuestionListActivity. titleViews maps each group position to the title TextView now
 * showing it, so ExpansionListener can switch that title's indicator between the top and bottom
 * drawables.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.ProjectApp;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.utils.LogUtils;
import com.callatra.widget.MyListView;
import com.callatra.widget.SpringProgressView;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：章节列表适配器
 */
public class ExpandableChapterAdapter extends com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter<Integer> {

	private Context context;
	private List<oneTitleDb> groups;
	private Activity activity;

	/**
	 * stableIds goes to the superclass, which uses it to identify the expandable items.
	 */
	public ExpandableChapterAdapter(final Context context,final List<Integer> stableIds,
			final List<oneTitleDb> groups,final com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback onDismissCallback) {
		super(context,stableIds);
		this.groups = groups;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Counts groups; getChildCount returns the number of chapters in one group, for example 4 for
	 * a group holding 4 twoTitleDb entries.
	 */
	public int getGroupCount() {
		return groups.size();
	}

	public int getChildCount(int groupPosition) {
		return groups.get(groupPosition)
				.getChapters().size();
	}

	/**
	 * Maps group position to the title view currently bound to it; ExpansionListener looks titles
	 * up here.
	 */
	Map<Integer, TextView> titleViews = new HashMap<Integer, TextView>();

	@Override
	public View getTitleView(final int position, View convertView,
							 ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_groups, null);
			viewHolder = new GroupViewHolder();
			viewHolder.numberView = (TextView) convertView
					.findViewById(R.id.main_groups_tv_num);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.main_groups_tv_name);
			viewHolder.shareView = (TextView) convertView
					.findViewById(R.id.main_groups_share);
			viewHolder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_groups_layout);
			viewHolder.progressContainer = (LinearLayout) convertView
					.findViewById(R.id.llay_progress_view);
			viewHolder.progressView = (SpringProgressView) convertView
					.findViewById(R.id.spring_progress_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		oneTitleDb group = groups.get(position);
		viewHolder.titleView.setText(group.getCate_name());
		viewHolder.numberView.setText(group.getTotal() + "题");

		// A recycled view now shows this group, so it is dropped from the position it showed before.
		titleViews.values().remove(viewHolder.titleView);
		// Together with the removal above, each title view appears under one position only.
		titleViews.put(position, viewHolder.titleView);

		
		
		// The background, share view and progress container are set on every bind, so a recycled
		// row never keeps another group's state.
		viewHolder.contentLayout.setBackgroundResource(R.color.white);
		viewHolder.shareView.setVisibility(View.GONE);
		viewHolder.progressContainer.setVisibility(View.VISIBLE);
		
		// Answered and wrong records are matched on the group's cate_p_id, so a group's progress
		// counts records from all its chapters.
		List<AnsweredQuestionBean> answered=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().
				where(AnsweredQuestionBeanDao.Properties.Chapter_parent_id.eq(groups.get(position).getCate_p_id())).list();
		
		List<WrongBean> wrong=ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().
				where(WrongBeanDao.Properties.Chapter_parent_id.eq(groups.get(position).getCate_p_id())).list();
		
		// Example: total "50" with 12 answered records, 4 of them wrong, gives setValues(50.0, 4,
		// 8).
		viewHolder.progressView.setValues(Float.parseFloat(group.getTotal()), wrong.size(),answered.size()-wrong.size());

		// setCompoundDrawables draws nothing unless bounds are set, so they are set to the
		// drawable's minimum size. Every bind starts the title with the bottom indicator.
		Drawable dra = context.getResources().getDrawable(
				R.drawable.icon_indicator_bottom);
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		viewHolder.titleView.setCompoundDrawables(null, null, dra, null);
		viewHolder.titleView.setTextColor(context.getResources().getColor(
				R.color.gray_font));

		// Any touch on the row hides the soft keyboard. Returning false leaves the event to the
		// row's other handlers.
		viewHolder.contentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				return false;
			}
		});

		// A new ExpansionListener is created and passed to the superclass on each title bind.
		setExpandCollapseListener(new ExpansionListener());

		return convertView;
	}

	@Override
	public View getContentView(final int groupPosition, View convertView,
										ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_groups_content, null);
			convertView.setTag(new ContentViewHolder(convertView));
		}

		ContentViewHolder viewHolder = (ContentViewHolder) convertView.getTag();
		
		// Looks for a cached adapter for this group. If none is found, a new one is built and
		// attached to the nested list; otherwise the cached one is refreshed.
		chapterAdapter=chapterAdapters.get(groupPosition);

		if(chapterAdapter==null){
			chapterAdapter=new ChapterProgressAdapter(context, groups.get(groupPosition).getChapters());
			viewHolder.listView.setAdapter(chapterAdapter);
		}else{
			chapterAdapter.notifyDataSetChanged();
		}
		
		// The listener is set again on every bind and captures groupPosition, so taps resolve
		// against the group this content shows now.
		viewHolder.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// The array is sized to the tapped chapter's topic count, with one
						// question id per topic.
						long[] t = new long[((twoTitleDb) groups
								.get(groupPosition)
								.getChapters().get(position))
								.getTopics().size()];
						// A chapter with no topics does nothing when tapped.
						if (t.length >= 1) {

							for (int i = 0; i < t.length; i++) {
								t[i] = ((QuestionInfoBean) ((twoTitleDb) groups
										.get(groupPosition)
										.getChapters().get(position))
										.getTopics().get(i))
										.getQuestion_id();
							}
							Intent intent = new Intent(
									context,
									SubjectQuestionListActivity.class);
							intent.putExtra("list", t);
							// The "title" extra is always the literal "year".
							intent.putExtra("title", "year");
							intent.putExtra("subject_name", groups
									.get(groupPosition).getCate_name());
							intent.putExtra("chapter_name", ((twoTitleDb) groups
									.get(groupPosition).getChapters()
									.get(position)).getCate_name());
							// The chapter's cate_id is passed along with the subject name and
							// chapter name, so the next screen can identify the chapter.
							intent.putExtra("chapter_id", ((twoTitleDb) groups
									.get(groupPosition).getChapters()
									.get(position)).getCate_id());

							context.startActivity(intent);

						}

					}
				});

		return convertView;
	}

	/**
	 * Shows msg as a short toast on the given context.
	 */
	public void showToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * groupItem的ViewHolder
	 */
	private class GroupViewHolder {
		private TextView numberView;
		private TextView titleView;
		private TextView shareView;
		private LinearLayout progressContainer;
		private SpringProgressView progressView;
		private RelativeLayout contentLayout;
	}

	/**
	 * Holds the nested MyListView of an expanded group; created once per inflated content view.
	 */
	private class ContentViewHolder {
		private MyListView listView;

		public ContentViewHolder(View convertView) {
			listView = (MyListView) convertView
					.findViewById(R.id.main_groups_item_content_listview);
		}
	}

	/**
	 * 监听器
	 */
	private class ExpansionListener implements com.nhaarman.listviewanimations.itemmanipulation.ExpandCollapseListener {

		/**
		 * Only keeps the title view from the most recent lookup.
		 */
		private TextView titleView;

		@Override
		public void onItemExpanded(int position) {
			LogUtils.e("", "onItemExpanded" + position);
			// The lookup gives null when no bound title row shows that position, and then nothing
			// changes.
			titleView = titleViews.get(position);
			if (titleView != null) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.icon_indicator_top), null);
			}

		}

		@Override
		public void onItemCollapsed(int position) {
			titleView = titleViews.get(position);
			LogUtils.e("", "onItemCollapsed" + position);

			// Restores the bottom indicator, using the drawable's intrinsic bounds, when the group
			// collapses.
			if (titleView != null) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.icon_indicator_bottom), null);
			}

		}

		public void c(int arg0) {

		}

		

	}

	/**
	 * Per-group cache of chapter adapters, keyed by group position, that getContentView reads.
	 */
	Map<Integer, ChapterProgressAdapter> chapterAdapters = new HashMap<Integer, ChapterProgressAdapter>();

	private ChapterProgressAdapter chapterAdapter;

	
}
