/*
 * Backs a two-level chapter list: each group is a top-level category whose child chapters come
 * from getChapters(), and every row shows practice progress read from local greenDAO tables. Group
 * rows take their look from their position: position 0 is always open, and positions 1 to 5 open
 * only once an SpUtils counter reaches a set threshold; until then they show a lock icon and a
 * share prompt. Child rows count their chapter's answered, wrong and total questions through two
 * DAO sessions. All counts feed a SpringProgressView. Each bind reads the database again, so rows
 * reflect the current records.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.SpringProgressView;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页章节查询适配器
 */
public class ChapterExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference and indexed directly by group and child position, so every position the
	 * list asks for must exist in it and in each group's chapter list.
	 */
	private List<oneTitleDb> groups;
	private Context context;
	/**
	 * getGroupView appends one holder on every call, so the list grows with each group bind.
	 */
	private List<GroupViewHolder> groupHolders = new ArrayList<GroupViewHolder>();
	public ChapterExpandableAdapter(Context context,
			List<oneTitleDb> groups) {
		super();

		this.groups = groups;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the twoTitleDb at that position, the same object getChildView binds.
		return groups.get(groupPosition).getChapters().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves, per group for children and global for groups.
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
		twoTitleDb tdb;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout params are not applied; the
			// holder is stored as the tag so recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// 根据position获取数据
		tdb=groups.get(groupPosition).getChapters().get(childPosition);
		//获取该章节下的所有答题记录
		List<AnsweredQuestionBean> answered_list=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(tdb.getCate_id())).list();
		// Wrong answers here are answer records for this chapter with Is_right equal to 0, so they
		// are always a subset of answered_list and answered minus wrong cannot go negative.
		List<AnsweredQuestionBean> wrong_list=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(tdb.getCate_id()),AnsweredQuestionBeanDao.Properties.Is_right.eq(Integer.valueOf(0))).list();
		// Total comes from the separate question bank session, while answer records come from the
		// user session; the long count is turned into a String so it can be shown, compared with
		// "0" and parsed back into a float.
		String total_question=""+ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().queryBuilder().where(QuestionInfoBeanDao.Properties.Chapter_id.eq(tdb.getCate_id())).count();
		// 绑定数据
		holder.progressView.setValues(Float.parseFloat(total_question), wrong_list.size(), answered_list.size()-wrong_list.size());
		// Forces the progress bar to redraw with the new values even when the recycled view was
		// already showing.
		holder.progressView.invalidate();
		holder.nameView.setText(tdb.getCate_name());
		// Shows answered over total, for example 12 answered of 50 questions reads "12/50".
		holder.numView.setText(answered_list.size()+"/"+total_question+"");
		// A chapter with no questions in the bank is greyed out, and its arrow and progress bar
		// are hidden.
		if (total_question.equals("0")) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.numView.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.arrowView.setVisibility(View.INVISIBLE);
			holder.progressView.setVisibility(View.GONE);
		}else {
			// Every property set in the empty branch is set back here, because convertView may be
			// a recycled row that was greyed out for an empty chapter.
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.numView.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.VISIBLE);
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
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call, so each state set
		// below starts from the layout defaults and never has to be undone.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_main_groups,null);
		GroupViewHolder holder = new GroupViewHolder();

		holder.numView = (TextView) convertView.findViewById(R.id.main_groups_tv_num);
		holder.nameView = (TextView) convertView.findViewById(R.id.main_groups_tv_name);
		holder.shareView = (TextView)convertView.findViewById(R.id.main_groups_share);
		holder.layoutView = (RelativeLayout) convertView
				.findViewById(R.id.main_groups_layout);

		holder.progressLayout = (LinearLayout)convertView.findViewById(R.id.llay_progress_view);

		holder.progressView = (SpringProgressView)convertView.findViewById(R.id.spring_progress_view);
		
		convertView.setTag(holder);
		// The holder is also stored as the view's tag, but nothing in this adapter reads the tag
		// back.
		groupHolders.add(holder);
		// 根据position获取数据
		oneTitleDb model = groups.get(groupPosition);
		holder.nameView.setText(model.getCate_name());

		// Position decides the unlock rule: 0 is always open; 1 needs "unlock_one" at 2 or more;
		// 2, 3 and 5 need their counter at 1 or more; 4 needs "unlock_four" at 5 or more. Any
		// counter missing from prefs reads as 0.
		switch (groupPosition) {
		case 0:
			holder.numView.setText(model.getTotal() + "题");
			// An expanded group gets the upward indicator and a collapsed one gets the downward
			// indicator, drawn to the right of the name.
			if (isExpanded){
				Drawable rightD = context.getResources().getDrawable(
						R.drawable.icon_indicator_top);
				// setCompoundDrawables draws using the drawable's own bounds, so they must be set
				// first or the icon takes no space.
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
			// An open group shows its progress row and hides the share prompt.
			holder.layoutView.setBackgroundResource(R.color.white);
			holder.shareView.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
            // Counter at 2 or more unlocks this group; below that the prompt shows how many shares
            // remain.
            if(SpUtils.getInt("unlock_one",context,0)>=2){
            	//解锁了
				//动态添加右侧图标
				holder.numView.setText(model.getTotal() + "题");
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
				holder.layoutView.setBackgroundResource(R.color.white);
				holder.shareView.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
			}else{
				//未解锁
				holder.shareView.setVisibility(View.VISIBLE);
				// A locked group hides its progress row and question count and shows the lock icon
				// in place of the indicator, whether or not it is expanded.
				holder.progressLayout.setVisibility(View.GONE);
				Drawable rightImg = context.getResources().getDrawable(
						R.drawable.icon_password2);
				rightImg.setBounds(0, 0, rightImg.getMinimumWidth(),
						rightImg.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null, rightImg, null);
				holder.numView.setVisibility(View.GONE);
				// Remaining count is 2 minus the stored counter, for example a counter of 1 gives
				// 1 remaining.
				holder.shareView.setText("分享"+(2-SpUtils.getInt("unlock_one",context,0))+"个考研qq群解锁");
				holder.shareView.setTextColor(context.getResources().getColor(R.color.lock1));
			}
			break;
		case 2:
            // One recorded share under "unlock_two" is enough to open this group.
            if(SpUtils.getInt("unlock_two",context,0)>=1){
				//解锁了
				//动态添加右侧图标
				holder.numView.setText(model.getTotal() + "题");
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
				holder.layoutView.setBackgroundResource(R.color.white);
				holder.shareView.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
			}else{
				//未解锁
				holder.shareView.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable rightImg = context.getResources().getDrawable(
						R.drawable.icon_password2);
				rightImg.setBounds(0, 0, rightImg.getMinimumWidth(),
						rightImg.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null, rightImg, null);
				holder.numView.setVisibility(View.GONE);
				holder.shareView.setText("分享微信班级群解锁");
				holder.shareView.setTextColor(context.getResources().getColor(R.color.lock1));
			}
			break;
		case 3:
            // One recorded share under "unlock_three" is enough to open this group.
            if(SpUtils.getInt("unlock_three",context,0)>=1){
				//解锁了
				//动态添加右侧图标
				holder.numView.setText(model.getTotal() + "题");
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
				holder.layoutView.setBackgroundResource(R.color.white);
				holder.shareView.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
			}else{
				//未解锁
				holder.shareView.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable rightImg = context.getResources().getDrawable(
						R.drawable.icon_password2);
				rightImg.setBounds(0, 0, rightImg.getMinimumWidth(),
						rightImg.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null, rightImg, null);
				holder.numView.setVisibility(View.GONE);
				holder.shareView.setText("分享微信朋友圈解锁");
				holder.shareView.setTextColor(context.getResources().getColor(R.color.lock2));
			}
			break;
		// Needs "unlock_four" at 5 or more; the prompt shows 5 minus the counter, for example 3
		// gives 2 remaining.
		case 4:
			//转发5个微信好友解锁需求
            if(SpUtils.getInt("unlock_four",context,0)>=5){
				//解锁了
				//动态添加右侧图标
				holder.numView.setText(model.getTotal() + "题");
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
				holder.layoutView.setBackgroundResource(R.color.white);
				holder.shareView.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
			}else{
				//未解锁
				holder.shareView.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable rightImg = context.getResources().getDrawable(
						R.drawable.icon_password2);
				rightImg.setBounds(0, 0, rightImg.getMinimumWidth(),
						rightImg.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null, rightImg, null);
				holder.numView.setVisibility(View.GONE);
				holder.shareView.setText("转发"+(5-SpUtils.getInt("unlock_four",context,0))+"个微信好友解锁");
				holder.shareView.setTextColor(context.getResources().getColor(R.color.lock2));
			}
			break;

		case 5:
            // One recorded share under "unlock_five" is enough to open this group.
            if(SpUtils.getInt("unlock_five",context,0)>=1){
				//解锁了
				//动态添加右侧图标
				holder.numView.setText(model.getTotal() + "题");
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
				holder.layoutView.setBackgroundResource(R.color.white);
				holder.shareView.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.VISIBLE);
			}else{
				//未解锁
				holder.shareView.setVisibility(View.VISIBLE);
				holder.progressLayout.setVisibility(View.GONE);
				Drawable rightImg = context.getResources().getDrawable(
						R.drawable.icon_password2);
				rightImg.setBounds(0, 0, rightImg.getMinimumWidth(),
						rightImg.getMinimumHeight());
				holder.nameView.setCompoundDrawables(null, null, rightImg, null);
				holder.numView.setVisibility(View.GONE);
				holder.shareView.setText("分享考研qq群解锁");
				holder.shareView.setTextColor(context.getResources().getColor(R.color.lock2));
			}
			break;
		// Positions above 5 get no unlock handling, so count, indicator and share prompt stay as
		// the inflated layout defines them, and only the name and progress are filled in.
		default:
			break;
		}

		//获取该章节下的所有答题记录
		List<AnsweredQuestionBean> answered_list=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_parent_id.eq(model.getCate_p_id())).list();
		// At group level, wrong answers come from the WrongBean table matched on the parent
		// chapter id, not from Is_right as in child rows.
		List<WrongBean> wrong_list=ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Chapter_parent_id.eq(model.getCate_p_id())).list();
		// getTotal() must hold a numeric string or parseFloat throws; for a total "50" with 12
		// answered and 3 wrong, this passes 50.0, 3 and 9.
		holder.progressView.setValues(Float.parseFloat(model.getTotal()), wrong_list.size(), answered_list.size()-wrong_list.size());
		holder.progressView.invalidate();
		// Touching the group row hides the soft keyboard from that view's window.
		holder.layoutView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the list still handles it and
				// expands or collapses the group.
				return false;
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are reported as stable even though they are plain positions, so they only name the
		// same item while the groups list keeps its order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Fields are filled by hand in getGroupView rather than through a constructor.
	 */
	private class GroupViewHolder {
		private TextView nameView;
		private TextView numView;
		private TextView shareView;
		private RelativeLayout layoutView;
		private LinearLayout progressLayout;
		//进度条组件
        private SpringProgressView progressView;
	}

	/**
	 * Looks up the child row's views once, when the row is first inflated; recycled rows reuse
	 * them through the view tag.
	 */
	private class ChildViewHolder {
		private TextView nameView;
		private TextView numView;
		private ImageView arrowView;
		//进度条组件
        private SpringProgressView progressView;
		public ChildViewHolder(View view) {
			numView = (TextView) view.findViewById(R.id.main_child_tv_num);
			nameView = (TextView) view.findViewById(R.id.main_child_tv_name);
			progressView  = (SpringProgressView)view.findViewById(R.id.spro_child);
			arrowView = (ImageView)view.findViewById(R.id.iv_right);
		}
	}
}
