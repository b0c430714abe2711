/*
 * Backs a two-level list of categories with their child chapters, used for wrong answers,
 * favourites or notes. The type string given to the constructor only changes how a group's total
 * is labelled. Child rows are recycled through a tagged holder. Group rows are inflated fresh on
 * each call and show an up or down indicator for their expanded state.
 */
package com.callatra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class CollectExpandableAdapter extends BaseExpandableListAdapter {

	private List<oneTitleDb> groups;
	private Context context;
	private List<GroupViewHolder> groupHolders = new ArrayList<GroupViewHolder>();
	/**
	 * Expected to be "error", "collect" or "note"; it must not be null, since getGroupView calls
	 * equals on it.
	 */
	private String type;
	public CollectExpandableAdapter(Context context,
			List<oneTitleDb> groups,String type) {
		super();
		this.groups = groups;
		this.context = context;
		this.type = type;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChapters().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, per group for children and global for groups, with hasStableIds
		// reporting them as stable.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChapters().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;

		if (convertView == null) {
			// Reuses item_mycollect_child, the same row layout CollectChildAdapter uses.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollect_child, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// 根据position获取数据
		twoTitleDb tdb=groups.get(groupPosition).getChapters().get(childPosition);

		holder.nameView.setText(tdb.getCate_name());
		holder.numView.setText(tdb.getTotal()+ "");

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A new row is inflated every time and convertView is never reused, so each bind starts
		// from the layout defaults.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_mycollect_groups,null);

		GroupViewHolder holder = new GroupViewHolder(convertView);

		convertView.setTag(holder);

		// 根据position获取数据
		oneTitleDb model = groups.get(groupPosition);
		holder.nameView.setText(model.getCate_name());
		// With a total of "4", "error" and "collect" add a prefix and suffix around 4, and "note"
		// adds only a suffix; any other type leaves the layout's own text in numView.
		if(this.type.equals("error")){
			holder.numView.setText("错"+model.getTotal()+"题");
		}else if(this.type.equals("collect")){
			holder.numView.setText("收藏"+model.getTotal()+"题");
		}else if(this.type.equals("note")){
			holder.numView.setText(model.getTotal()+"条笔记");
		}



		// The upward indicator marks an expanded group and the downward one a collapsed group;
		// bounds are set first because setCompoundDrawables draws with the drawable's current
		// bounds.
		if (isExpanded){
			Drawable rightD = context.getResources().getDrawable(
					R.drawable.icon_indicator_top);
			rightD.setBounds(0, 0, rightD.getMinimumWidth(),
					rightD.getMinimumHeight());
			holder.nameView.setCompoundDrawables(null, null, rightD, null);
			holder.nameView.setTextColor(context.getResources()
					.getColor(R.color.gray_font));
		}else {
			@SuppressWarnings("deprecation")
			Drawable rightD = context.getResources().getDrawable(
					R.drawable.icon_indicator_bottom);
			rightD.setBounds(0, 0, rightD.getMinimumWidth(),
					rightD.getMinimumHeight());
			holder.nameView.setCompoundDrawables(null, null, rightD, null);
			holder.nameView.setTextColor(context.getResources()
					.getColor(R.color.gray_font));

		}

		// Every call appends a holder, so the list grows with each group bind.
		groupHolders.add(holder);
		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	private class GroupViewHolder {
		private TextView nameView;
		private TextView numView;

		public GroupViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.mycollect_groups_tv_name);
			numView = (TextView) view.findViewById(R.id.mycollect_groups_tv_num);
		}
	}

	private class ChildViewHolder {
		private TextView nameView;
		private TextView numView;

		public ChildViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.mycollect_child_tv_Name);
			numView = (TextView) view.findViewById(R.id.mycollect_child_tv_num);
		}
	}
}
