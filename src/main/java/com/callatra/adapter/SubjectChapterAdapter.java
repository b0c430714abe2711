/*
 * Lists subjects as expandable cards built on ExpandableListItemAdapter, where each subject title
 * expands into a nested list of its chapters. A title shows the subject name and a count whose
 * wording depends on the type string ("error", "collect" or "note"). Each bound title TextView is
 * mapped to its group position in indicatorViews, so that IndicatorListener can flip the arrow on
 * that view when the library reports an expand or collapse. Tapping a chapter opens
 * SubjectQuestionListActivity with that chapter's question ids and names, and the type passed
 * under the "title" key.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.widget.MyListView;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Integer items passed to the superclass decide how many cards the library shows, while the
 * groups list supplies each card's content by the same position, so the two lists must line up.
 */
public class SubjectChapterAdapter extends com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter<Integer> {


	private Context context;
	private CollectChildAdapter currentChildAdapter;
	/**
	 * Maps a group position to the title TextView now showing it; getTitleView keeps each recycled
	 * view under one position at a time.
	 */
	Map<Integer,TextView> indicatorViews=new HashMap<>();
	private String type;
	private List<oneTitleDb> groups;
	/**
	 * Is looked up by group position in getContentView to reuse a chapter adapter.
	 */
	private Map<Integer, CollectChildAdapter> childAdapters = new HashMap<Integer, CollectChildAdapter>();

	public SubjectChapterAdapter(Context context, List<oneTitleDb> groups, String type, List<Integer> items,com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback undoCallback){
		super(context, items);

		this.groups = groups;
		this.context = context;
		this.type = type;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChapterCount(int groupPosition) {
		// Chapter count of one subject; an out-of-range position throws from List.get.
		return groups.get(groupPosition).getChapters().size();
	}

	@Override
	public View getTitleView(final int groupPosition, View convertView, ViewGroup parent) {
		CollectGroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollect_groups, null);
			groupHolder = new CollectGroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (CollectGroupHolder) convertView.getTag();
		}

		oneTitleDb group = groups.get(groupPosition);
		groupHolder.nameText.setText(group.getCate_name());
		// A type other than the three handled values leaves the count text as set before, which on
		// a recycled view is the previous group's label.
		if (type.equals("error")) {
			groupHolder.countText.setText("错" + groups.get(groupPosition).getTotal() + "题");
		} else if (type.equals("collect")) {
			groupHolder.countText.setText("收藏" + groups.get(groupPosition).getTotal() + "题");
		} else if (type.equals("note")) {
			groupHolder.countText.setText(groups.get(groupPosition).getTotal() + "条笔记");
		}
		// Removes the entry for this view's earlier position before mapping the new one, so an
		// expand or collapse event for the old position cannot change a view that now shows
		// another group.
		indicatorViews.values().remove(groupHolder.nameText);
		indicatorViews.put(groupPosition, groupHolder.nameText);
		// Each bind resets the arrow to the pointing-down drawable; bounds are set by hand because
		// setCompoundDrawables does not size the drawable.
		Drawable drawableRight = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		groupHolder.nameText.setCompoundDrawables(null, null, drawableRight, null);
		groupHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));

		// Installs a new listener on every title bind, replacing the previous one; the listener
		// reads only the shared indicatorViews map.
		setExpandCollapseListener(new IndicatorListener());
		return convertView;
	}

	@Override
	public View getContentView(final int groupPosition, View convertView, ViewGroup parent) {
		ChapterListHolder contentHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_groups_content, null);
			contentHolder=new ChapterListHolder(convertView);
			convertView.setTag(contentHolder);
		}else{
			contentHolder=(ChapterListHolder) convertView.getTag();
		}

		// If a chapter adapter is cached for this position, only a refresh is requested; otherwise
		// a new CollectChildAdapter over the group's chapters is created and attached to the
		// nested list.
		currentChildAdapter = childAdapters.get(groupPosition);
		if(currentChildAdapter == null) {
			currentChildAdapter = new CollectChildAdapter(context, groups.get(groupPosition).getChapters());
			contentHolder.chapterList.setAdapter(currentChildAdapter);
		} else {
			currentChildAdapter.notifyDataSetChanged();
		}

		// Is set on each bind so the click handler captures the current groupPosition, which keeps
		// a recycled content view from opening the wrong subject.
		contentHolder.chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chapter at the clicked position is cast to twoTitleDb; its question id array
				// becomes the "list" extra, and the subject and chapter names and chapter id go
				// along as extras.
				long[] list_questionid = ((twoTitleDb) groups.get(groupPosition).getChapters().get(position)).getList_questionid();
				Intent intent = new Intent(context, SubjectQuestionListActivity.class);
				intent.putExtra("list", list_questionid);
				intent.putExtra("title", type);
				intent.putExtra("subject_name", groups.get(groupPosition).getCate_name());
				intent.putExtra("chapter_name", ((twoTitleDb) groups.get(groupPosition).getChapters().get(position)).getCate_name());
				intent.putExtra("chapter_id", ((twoTitleDb) groups.get(groupPosition).getChapters().get(position)).getCate_id());

				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class CollectGroupHolder {
		private TextView nameText;
		private TextView countText;

		public CollectGroupHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.mycollect_groups_tv_name);
			countText = (TextView) convertView.findViewById(R.id.mycollect_groups_tv_num);
		}
	}
	private class ChapterListHolder{
		private MyListView chapterList;

		public ChapterListHolder(View convertView) {
			chapterList = (MyListView) convertView.findViewById(R.id.main_groups_item_content_listview);
		}
	}
	/**
	 * Reacts to the library's expand and collapse events by swapping the arrow on the title view
	 * mapped to that position; positions with no mapped view are skipped.
	 */
	private class IndicatorListener implements com.nhaarman.listviewanimations.itemmanipulation.ExpandCollapseListener{
		private TextView indicator;
		public void c(int groupPosition) {	
		}
		@Override
		public void onItemExpanded(int groupPosition) {
			indicator=indicatorViews.get(groupPosition);
			if(indicator!=null){
				// setCompoundDrawablesWithIntrinsicBounds sizes the drawable itself, so no
				// setBounds call is needed here.
				indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_top), null);
			}
		}
		@Override
		public void onItemCollapsed(int groupPosition) {
			indicator=indicatorViews.get(groupPosition);
			if(indicator!=null){
				indicator.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_bottom), null);
			}
		}
	}

}
