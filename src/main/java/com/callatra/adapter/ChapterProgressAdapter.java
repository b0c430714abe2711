/*
 * Lists the chapters (twoTitleDb) of one group. Each row shows the chapter name, its total with a
 * "题" suffix and a SpringProgressView. Each bind queries the DAO session from ProjectApp for
 * answered and wrong records whose chapter id equals the chapter's cate_id. It passes the total,
 * the wrong count and the count of answered minus wrong into the progress view. Chapters whose
 * total is "0" are greyed, and their arrow and progress bar are hidden.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.twoTitleDb;
import com.callatra.widget.SpringProgressView;
import com.zhongyizonghe.R;

import java.util.List;

public class ChapterProgressAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is stored as passed; getView reads chapters from it by position.
	 */
	private List<twoTitleDb> chapters;

	public ChapterProgressAdapter(Context context, List<twoTitleDb> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; callers read the chapter from the list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChapterProgressViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_child, null);
			viewHolder = new ChapterProgressViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChapterProgressViewHolder) convertView.getTag();
		}

		
		// Both queries run on every bind, on the thread that calls getView.
		List<AnsweredQuestionBean> answered=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().
				where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(chapters.get(position).getCate_id())).list();
		
		List<WrongBean> wrong=ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().
				where(WrongBeanDao.Properties.Chapter_id.eq(chapters.get(position).getCate_id())).list();
		
		// Example: total "20" with 8 answered records, 3 of them wrong, gives setValues(20.0, 3,
		// 5). The total must parse as a float.
		viewHolder.progressView.setValues(Float.parseFloat(chapters.get(position).getTotal()), wrong.size(),answered.size()-wrong.size());
		
		viewHolder.nameView.setText(chapters.get(position).getCate_name());
		viewHolder.numberView.setText(chapters.get(position).getTotal() + "题");

		// This is an exact string match, so only "0" counts as empty. Both branches set the
		// colours and visibility, so a recycled row never keeps the grey look.
		if (chapters.get(position).getTotal().equals("0")) {
			viewHolder.nameView.setTextColor(context.getResources().getColor(
					R.color.gray_light));
			viewHolder.numberView.setTextColor(context.getResources().getColor(
					R.color.gray_light));
			viewHolder.arrowView.setVisibility(View.INVISIBLE);
			viewHolder.progressView.setVisibility(View.GONE);
		} else {
			viewHolder.nameView.setTextColor(context.getResources().getColor(
					R.color.gray_font));
			viewHolder.numberView.setTextColor(context.getResources().getColor(
					R.color.gray_font));
			viewHolder.arrowView.setVisibility(View.VISIBLE);
			viewHolder.progressView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Built once per inflated row and stored as its tag.
	 */
	private class ChapterProgressViewHolder {
		private TextView nameView;
		private TextView numberView;
		private ImageView arrowView;
		private SpringProgressView progressView;

		public ChapterProgressViewHolder(View convertView) {
			numberView = (TextView) convertView
					.findViewById(R.id.main_child_tv_num);
			nameView = (TextView) convertView
					.findViewById(R.id.main_child_tv_name);
			progressView = (SpringProgressView) convertView
					.findViewById(R.id.spro_child);
			arrowView = (ImageView) convertView.findViewById(R.id.iv_right);
		}
	}
}
