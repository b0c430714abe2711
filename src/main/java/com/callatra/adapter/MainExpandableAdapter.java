/*
 * Shows a list of oneTitleDb records as group rows only, one row per record, with its year, its
 * question total and a progress bar. For each row it binds, it reads the answered and wrong
 * question records for that year from the DAO session and passes the counts to a
 * SpringProgressView. The child methods report no children, so expanding a group shows nothing
 * under it. The groups list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged to refresh the rows.
 */
package com.callatra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.utils.LogUtils;
import com.callatra.widget.SpringProgressView;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class MainExpandableAdapter extends BaseExpandableListAdapter {

	private List<oneTitleDb> groups;
	private Context context;

	/**
	 * Gets one entry for each row view inflated in getGroupView and is never cleared, so it grows
	 * with the number of distinct row views the list creates.
	 */
	private List<GroupViewHolder> groupViews = new ArrayList<GroupViewHolder>();

	public MainExpandableAdapter(Context context, List<oneTitleDb> groups) {
		this.groups = groups;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports zero children, so the list draws only group rows and the child
		// methods around this one only return placeholder values.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the layout params declared on the layout's root
			// element.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
		}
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
		// The position is used as the id, and hasStableIds below claims these ids are stable,
		// which holds only while the groups list is not reordered.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_groups, null);
			holder = new GroupViewHolder();

			holder.numText = (TextView) convertView.findViewById(R.id.main_groups_tv_num);
			holder.nameText = (TextView) convertView.findViewById(R.id.main_groups_tv_name);
			holder.shareView = (TextView) convertView.findViewById(R.id.main_groups_share);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.main_groups_layout);
			holder.progressContainer = (LinearLayout) convertView.findViewById(R.id.llay_progress_view);
			holder.progressView = (SpringProgressView) convertView.findViewById(R.id.spring_progress_view);

			convertView.setTag(holder);
			groupViews.add(holder);
		} else {
			// A recycled row already carries its holder as a tag, so the findViewById lookups run
			// once for each inflated view.
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		oneTitleDb group = groups.get(groupPosition);

		holder.nameText.setText(group.getYear());
		holder.numText.setText(group.getTotal() + "题");
		// setCompoundDrawables draws a drawable within its current bounds, so the bounds are set
		// to the drawable's minimum size first; without them the arrow would have zero size.
		Drawable drawableRight = context.getResources().getDrawable(R.drawable.icon_indicator_right);
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		holder.nameText.setCompoundDrawables(null, null, drawableRight, null);
		holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_font));
		holder.rootLayout.setBackgroundResource(R.color.white);
		holder.shareView.setVisibility(View.GONE);

		holder.progressContainer.setVisibility(View.VISIBLE);

		// Both lookups run as database queries on every bind, on the thread that calls
		// getGroupView, and match records on the group's year.
		List<AnsweredQuestionBean> answeredQuestionBeans_ = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Year.eq(group.getYear())).list();
		List<WrongBean> wrongBeans_ = ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Year.eq(group.getYear())).list();
		
		LogUtils.e("AnsweredQuestionBean", answeredQuestionBeans_.size() + "");
		LogUtils.e("WrongBean", wrongBeans_.size() + "");
		// Total, wrong and correct counts, with correct taken as answered minus wrong: a total of
		// "50" with 12 answered and 3 wrong gives setValues(50.0, 3, 9). A total that is not
		// numeric makes parseFloat throw NumberFormatException.
		holder.progressView.setValues(Float.parseFloat(group.getTotal()), wrongBeans_.size(), (answeredQuestionBeans_.size()-wrongBeans_.size()));

		// 触摸收起软键盘
		holder.rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the list still receives it for
				// clicks and expand handling.
				return false;
			}
		});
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

	private class GroupViewHolder{
		private TextView numText;
		private TextView nameText;
		private TextView shareView;
		private RelativeLayout rootLayout;

		//进度条相关
		private LinearLayout progressContainer;
		private SpringProgressView progressView;
	}
}
