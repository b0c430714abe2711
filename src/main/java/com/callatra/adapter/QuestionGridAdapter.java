/*
 * Shows one grid cell per question id, coloured by the saved answer for that id and labelled with
 * a number read from the question bank. Each getView call clears the answer session's cache and
 * loads the answer record by id. It then loads the question row from the second session and picks
 * its label by mode.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

/**
 *功能：题目列表适配器
 */
public class QuestionGridAdapter extends BaseAdapter {

	private Context context;
	private long[] ids;

	public QuestionGridAdapter(Context context, long[] ids, String mode) {
		this.context = context;
		this.ids = ids;
		this.mode = mode;
	}

	/**
	 * Field initialisers run before the constructor body, so the constructor's mode replaces this
	 * empty default even though the field appears later in the source.
	 */
	private String mode = "";

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This does not call notifyDataSetChanged, so the grid redraws with the new ids only when the
	 * caller triggers it.
	 */
	public void setIds(long[] ids) {
		this.ids = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_questionlist_gridview, null);
			viewHolder = new GridViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GridViewHolder) convertView.getTag();
		}


		ProjectApp.getDaoSession(context).clear();//清除缓存，获取最新的数据库数据

		AnsweredQuestionBean answeredQuestionBean = ProjectApp.getDaoSession(context)
				.getAnsweredQuestionBeanDao().load(ids[position]);
		// No saved record gives a gray cell with gray text. An is_right of "0" gives red and any
		// other value gives green, both with white text.
		if (answeredQuestionBean == null) {
			viewHolder.textView
					.setBackgroundResource(R.drawable.drawable_gray);
			viewHolder.textView.setTextColor(context.getResources().getColor(
					R.color.gray_font));
		} else {
			if (answeredQuestionBean.getIs_right().equals("0")) {
				viewHolder.textView
						.setBackgroundResource(R.drawable.drawable_quetionlist_red);
				viewHolder.textView.setTextColor(context.getResources()
						.getColor(R.color.white));
			} else {
				viewHolder.textView
						.setBackgroundResource(R.drawable.drawable_quetionlist_green);
				viewHolder.textView.setTextColor(context.getResources()
						.getColor(R.color.white));
			}
		}
		// Modes other than "year" and "subject" set no label.
		if (mode.equals("year")) {// 历年真题根据题号显示
			viewHolder.textView.setText(""
					+ ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao()
					.load(Long.valueOf(ids[position])).getNumber_number());
		} else if (mode.equals("subject")) {// 章节练习按顺序显示
			viewHolder.textView.setText(""
					+ ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao()
					.load(Long.valueOf(ids[position])).getS_num());
		}
		// Each cell is a square one seventh of the screen width; a 1080-pixel-wide screen gives
		// 154-pixel cells (1080 / 7 with integer division).
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ScreenUtil.getScreenWidth(context) / 7,
				ScreenUtil.getScreenWidth(context) / 7);
		viewHolder.textView.setLayoutParams(params);
		return convertView;
	}

	private class GridViewHolder {
		private TextView textView;

		public GridViewHolder(View view) {
			textView = (TextView) view
					.findViewById(R.id.questionList_item_tv);
		}
	}
}
